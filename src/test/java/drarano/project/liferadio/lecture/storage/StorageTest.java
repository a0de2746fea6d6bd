package drarano.project.liferadio.lecture.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import drarano.project.liferadio.Phone;
import drarano.project.liferadio.R;
import drarano.project.liferadio.app.activity.navigate.NavigateActivity;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The storage screen of the downloaded programs: figures, shares and the pie. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void storageShowsTotalFreeAndTheSharesThePieIsDrawnWith() throws Exception {
        Phone.prepare();
        File program = new File(Phone.EXTERNAL, "Dai_Nguon_Song/Gia đình");
        program.mkdirs();
        try (RandomAccessFile song = new RandomAccessFile(new File(program, "Bài 1.mp3"), "rw")) {
            song.setLength(100L << 20);
        }
        // 4 GiB in all, 1 GiB of it free.
        ShadowStatFs.registerStats(Phone.EXTERNAL, 1 << 20, 1 << 18, 1 << 18);
        NavigateActivity activity = Phone.launch();
        shadowOf(((android.widget.ListView) activity.findViewById(R.id.left_drawer))).performItemClick(5);
        Phone.idle();

        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_show_storage));
        shadowOf(activity).clickMenuItem(R.id.action_show_storage);
        Phone.idle();

        assertEquals("Bộ nhớ: 4.00 GB\nCòn trống: 1.00 GB", text(activity, R.id.txtUseSpace));
        assertEquals("2.44%", text(activity, R.id.txtAppSpace));
        assertEquals("72.56%", text(activity, R.id.txtAnotherSpace));
        assertEquals("25.00%", text(activity, R.id.txtFreeSpace));
        PercentView pie = (PercentView) activity.findViewById(R.id.percentview);
        assertEquals(0.7256, pie.basePercent, 0.0001);
        assertEquals(0.75, pie.overlayPercent, 0.0001);
        assertTrue(pie.getWidth() > 0);
        pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static String text(NavigateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
