package drarano.project.liferadio.util;

import android.os.Environment;
import android.util.Log;

import drarano.project.liferadio.model.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileUtils {
	
	// deletes a file or directory (including nested files / subdirs)
	public static boolean deleteRecursive(File fileOrDirectory) {
		boolean success = false;
		
		// Children go first because File.delete fails on a non-empty directory; the first failure
		// stops the walk and leaves the rest in place.
		if (fileOrDirectory.isDirectory()) {
			for (String child : fileOrDirectory.list()) {
				success = deleteRecursive(new File(fileOrDirectory, child));
				if (!success) {
					// The file/folder was not successfully deleted
					return success;
				}
			}
		}
		
		// Delete file or folder
		success = fileOrDirectory.delete();
		return success;
	}
	
	public static boolean existsInStorage(String path, String fileName){
		// path is appended to the storage root as is, so it must start with "/".
		File file = new File(Environment.getExternalStorageDirectory() + path, fileName);
	     return file.exists();	     	    
	}
	
	/**
	 * Paths are joined to fileName without a separator, so srcPath and dstPath must end in "/".
	 * Copies first, then deletes the source, and returns true whatever that delete returns.
	 */
	public static boolean moveFile(String srcPath, String fileName, String dstPath){
		boolean moved = false;
		  InputStream in; // Read from source file
	      OutputStream out;// Write to destination file
	    
	      try {
	    	  
	    	  File dstLocation = new File(dstPath);
	    	    if (!dstLocation.exists()) {
	    	    	// mkdirs also creates any missing parent folders.
	    	    	dstLocation.mkdirs();
	    	    }
	    	  
	          in = new FileInputStream(srcPath+fileName);
	          out = new FileOutputStream(dstPath+fileName);
	          byte[] buffer = new byte[1024];
	          int read;
	          while ((read = in.read(buffer)) != -1) {
	        	  out.write(buffer, 0, read);
	          }
	          in.close();
	          out.flush();
	          out.close();
	          // Delete the original file
	          new File(srcPath+fileName).delete();
	          Log.e("android", "Move file success!");
	          moved = true;
	      } catch (FileNotFoundException fnfe) {
	    	  Log.e("android", fnfe.getMessage());
	      } catch (Exception e) {
	    	  Log.e("android", e.getMessage());
	      }
		return moved;
	}
	
	public static File[] listSongFiles(String dir) {
		// Looks in rootDir/Dai_Nguon_Song/dir; listFiles returns null if that is not a directory.
		File rootFolder = new File(StoragePaths.rootDir + "/Dai_Nguon_Song/" + dir);
		return rootFolder.listFiles(new SongFileFilter());
	}
	
	public static String[] listSongEntries() {
		// Empty array, not null, when the folder is missing.
		String[] entries = {};
		File rootFolder = new File(StoragePaths.rootDir + "/Dai_Nguon_Song");
		if (rootFolder.exists()) {
			entries = rootFolder.list();
		}
		return entries;
	}
	
	public static long computeSize(File f) {
		long size = 0;
		// listFiles returns null when f is not a readable directory, which then counts as 0.
		File[] files = f.listFiles();
		if (files == null)
			return size;
		for (File file : files) {
			if (file.isFile())
				size += file.length();
			else
				size += computeSize(file);
		}
		return size;
	}
	
	// read all file trong folder (get: đệ quy)
    public static ArrayList listMp3Files(String folder) {
        Log.i("android", "getListFileInFolder!Folder: " + folder);
        ArrayList fileFound = new ArrayList();
        File dir = new File(folder);

        if (!dir.exists() || !dir.isDirectory()) {
            Log.i("android", "Null");
            return null;
        }

        String list[] = dir.list();
        if (list.length == 0) {
            Log.i("android", "Length = 0");
            return null;
        }

        for (int i = 0; i < list.length; i++) {
            File file = new File(list[i].trim());

            // Any name containing "mp3" counts as a file, e.g. "mp3_old" too; every other name is
            // searched as a folder.
            if (file.getPath().contains("mp3")) {// file
                fileFound.add(list[i]);
                Log.i("android", "Find file: " + list[i]);
            }
            // else folder
            else {
                ArrayList result = listMp3Files(folder + "/" + list[i].trim());
                if (result != null) {
                    fileFound.addAll(result);
                }
            }
        }

        if (fileFound.size() == 0) {
            return null;
        }
        return fileFound;
    }
	
	public static boolean fileExists(String dir, String file) {
		File f = new File(dir, file);
	    return f.exists();
	}
	
	//read all foler  (1 cắp)
		public static ArrayList listSubfolders(String folder) {
			Log.i("android", "getListFolderInFolder|Folder: " + folder);

			ArrayList fileFound = new ArrayList();
			File dir = new File(folder);

			if (!dir.exists() || !dir.isDirectory()) {
				Log.i("android", "Null");
				return null;
			}

			String list[] = dir.list();
			if (list.length == 0) {
				Log.i("android", "Length = 0");
				return null;
			}

			for (int i = 0; i < list.length; i++) {
				File file = new File(list[i]);

				// not an mp3 file: taken as a folder
				if (!file.getPath().contains("mp3")) {
					fileFound.add(list[i]);
					Log.i("android", "Find folder: " + list[i]);
				}
			}

			if (fileFound.size() == 0) {
				return null;
			}
			return fileFound;
		}
	
	

}
