package drarano.project.liferadio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.model.Lecture;
import drarano.project.liferadio.model.Slide;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): launches the app under Robolectric as a phone does, waits for the daily
 * list, writes target/screen.png and prints what the screen shows. Run it with
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.prepare();
        NavigateActivity activity = Phone.launch();

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        StringBuilder shown = new StringBuilder("\n== screen ==\n");
        shown.append("title: ").append(activity.getActionBar().getTitle()).append('\n');
        for (Object item : activity.getCatalogItems()) {
            Slide slide = (Slide) item;
            shown.append(slide.selected ? "drawer> " : "drawer  ").append(slide.getTitle()).append('\n');
        }
        shown.append("daily: ").append(((TextView) activity.findViewById(R.id.txtDailyProgramTitle)).getText()).append('\n');
        ListView daily = (ListView) activity.findViewById(R.id.lvDailyList);
        for (int i = 0; i < daily.getAdapter().getCount() - daily.getFooterViewsCount(); i++) {
            Lecture lecture = (Lecture) daily.getItemAtPosition(i);
            shown.append("  ").append(i + 1).append(". ").append(lecture.getTitle())
                    .append(" (").append(lecture.getCatalogName()).append(")\n");
        }
        shown.append("screenshot: target/screen.png\n");
        System.out.println(shown);
    }
}
