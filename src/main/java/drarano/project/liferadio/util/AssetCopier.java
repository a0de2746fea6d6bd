package drarano.project.liferadio.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

	// ///////////COPY FILE FROM ASSETS FOLDER TO FILESYSTEM////////////
    public static void copyAsset(Context context, String destDir, String fileName) {
        // An existing file is left as it is; copying happens only when destDir/fileName is absent.
        if (!FileUtils.fileExists(destDir, fileName)) {
            InputStream in = null;
            FileOutputStream out = null;
            AssetManager assets = context.getAssets();
            try {
                in = assets.open(fileName);
                // fileName is both the asset path and the target name, so any folders in it must
                // already exist under destDir.
                String outFile = destDir + "/" + fileName;
                out = new FileOutputStream(outFile);
                byte[] bytes = new byte[1024];
                int read = in.read(bytes);
                // read returns -1 at end of stream; a return of 0 also ends the loop.
                while (read > 0) {
                    out.write(bytes, 0, read);
                    read = in.read(bytes);
                }
                in.close();
                out.flush();
                out.close();
                Toast.makeText(context, "Đã tạo dữ liệu bộ nhớ trong", Toast.LENGTH_SHORT)
                        .show();
            } catch (IOException e) {
                // Errors are only printed, and the caller gets no signal. A part copy is removed,
                // so that the next call copies again.
                e.printStackTrace();
                new File(destDir, fileName).delete();
            }
        }
    }

}
