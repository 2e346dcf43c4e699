/*
 * Collects string parameters and file attachments for a request. The list and map are created on
 * the first add, so the getters return null until then.
 */
package network;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	
	public static class FileEntry{
		String key;
		String fileName;
		File file;
		byte[] data;
		/**
		 * data is always null here; only the file is kept.
		 */
		public FileEntry(String key,String fileName,File file){
			this.key = key;
			this.fileName = fileName;
			this.file = file;
			this.data = null;
		}
		public byte[] getData() {
			
			return data;
		}
		public File getFile() {
			return file;
		}
		public String getKey() {
			return key;
		}
		public String getFileName() {
			return fileName;
		}
	}
	
	List<FileEntry> files = null;
	Map<String,String> params = null;
	
	
	public void addFile(String key, String fileName, File file) {
		if(files==null)files = new ArrayList<FileEntry>();
		files.add(new FileEntry(key, fileName, file));
	}
	
	
	public void addParam(String key, String value) {
		if(params==null){
			params = new HashMap<String, String>();
		}
		// A repeated key replaces the earlier value.
		params.put(key, value);
	}

	public List<FileEntry> getFiles() {
		return files;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
