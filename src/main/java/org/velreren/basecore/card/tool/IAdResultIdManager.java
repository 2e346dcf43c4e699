package org.velreren.basecore.card.tool;

/**
 * 广告结果id管理者
 */
public interface IAdResultIdManager {
    /**
     * @param resultId 广告相关结果id
     */
    void setResultId(int resultId);

    /**
     * Read side of setResultId. Being an int, the id has no null state.
     */
    int getResultId();
}
