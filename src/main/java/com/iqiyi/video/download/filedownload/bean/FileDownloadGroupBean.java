/*
 * Holds the progress of a group of file downloads: byte totals, task counts, the object currently
 * downloading and error details. Its derived getters (fractions, progress text, current task name
 * and percent) compute only from fields the setters last stored and never change them. Callers
 * must therefore update completed and total values together for the fractions to stay consistent.
 */
package com.iqiyi.video.download.filedownload.bean;

import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadGroupBean
{
  private long completeSize;
  private int completeTasks;
  /**
   * May be null; then getCurTaskName and getCurTaskPercent return placeholder values instead of
   * dereferencing it.
   */
  private FileDownloadObject curDownloadObject;
  private String errorCode;
  private String errorInfo;
  private List<FileDownloadObject> fileDownloadObjectList;
  private String groupName;
  private float percent;
  private List<FileDownloadObject> taskList;
  private long totalSize;
  private int totalTasks;
  
  public long getCompleteSize()
  {
    return this.completeSize;
  }
  
  public int getCompleteTasks()
  {
    return this.completeTasks;
  }
  
  public FileDownloadObject getCurDownloadObject()
  {
    return this.curDownloadObject;
  }
  
  /**
   * Falls back to the literal "NoTaskName" when no current object is set.
   */
  public String getCurTaskName()
  {
    if (this.curDownloadObject != null) {
      return this.curDownloadObject.getFileName();
    }
    return "NoTaskName";
  }
  
  public float getCurTaskPercent()
  {
    if (this.curDownloadObject != null) {
      return this.curDownloadObject.getDownloadPercent();
    }
    return 0.0F;
  }
  
  public String getDownloadingInfo()
  {
    // Joins four parts with "--"; with groupName "A", 2 of 5 tasks done and no current object it
    // yields "A--2/5--NoTaskName--0.0", and a null groupName prints as "null".
    return this.groupName + "--" + getProgressInfo() + "--" + getCurTaskName() + "--" + getCurTaskPercent();
  }
  
  public String getErrorCode()
  {
    return this.errorCode;
  }
  
  public String getErrorInfo()
  {
    return this.errorInfo;
  }
  
  public List<FileDownloadObject> getFileDownloadObjectList()
  {
    return this.fileDownloadObjectList;
  }
  
  public String getGroupName()
  {
    return this.groupName;
  }
  
  // Completed fraction of the total size, in the range 0..1
  public float getPercent()
  {
    // A zero total returns 0 rather than dividing a float by zero, which would give NaN or
    // Infinity.
    if (this.totalSize != 0L) {
      // Scaling by 100 and back leaves the plain fraction: 250 of 1000 bytes gives 25000/1000 =
      // 25.0, then 0.25.
      return this.completeSize * 100.0F / this.totalSize / 100.0F;
    }
    return 0.0F;
  }
  
  public String getProgressInfo()
  {
    // Gives text such as "3/4" from the raw counts, without checking that completed does not
    // exceed total.
    return this.completeTasks + "/" + this.totalTasks;
  }
  
  public List<FileDownloadObject> getTaskList()
  {
    return this.taskList;
  }
  
  public float getTaskProgress()
  {
    if (this.totalTasks != 0) {
      // The cast to float comes before dividing, so 3 of 4 tasks gives 0.75 instead of the integer
      // result 0.
      return (float) this.completeTasks / this.totalTasks;
    }
    return 0.0F;
  }
  
  public long getTotalSize()
  {
    return this.totalSize;
  }
  
  public int getTotalTasks()
  {
    return this.totalTasks;
  }
  
  public void setCompleteSize(long completeSize)
  {
    this.completeSize = completeSize;
  }
  
  public void setCompleteTasks(int completeTasks)
  {
    this.completeTasks = completeTasks;
  }
  
  public void setCurDownloadObject(FileDownloadObject curDownloadObject)
  {
    this.curDownloadObject = curDownloadObject;
  }
  
  public void setErrorCode(String errorCode)
  {
    this.errorCode = errorCode;
  }
  
  public void setErrorInfo(String errorInfo)
  {
    this.errorInfo = errorInfo;
  }
  
  public void setFileDownloadObjectList(List<FileDownloadObject> fileDownloadObjectList)
  {
    this.fileDownloadObjectList = fileDownloadObjectList;
  }
  
  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }
  
  public void setPercent(float percent)
  {
    this.percent = percent;
  }
  
  public void setTaskList(List<FileDownloadObject> taskList)
  {
    this.taskList = taskList;
  }
  
  public void setTotalSize(long totalSize)
  {
    this.totalSize = totalSize;
  }
  
  public void setTotalTasks(int totalTasks)
  {
    this.totalTasks = totalTasks;
  }
}
