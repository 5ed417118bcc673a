/*
 * Resolves the launcher intent against the app's manifest and starts the activity it names. It
 * checks that today's month is shown, with the first day in the right column and room left for the
 * day's list. Last, it draws the whole window into a bitmap and writes it to
 * target/screens/main.png.
 */
package info.androidx.handcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a device would and keeps a picture of its first screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherIntentShowsTodaysMonth() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(TestSupport.context().getPackageName());
        // If the package declared no launcher activity, info would be null and the next line would
        // fail.
        ResolveInfo info = TestSupport.context().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        // The class is set explicitly, so the component started is the one the launcher intent
        // resolved to.
        Intent start = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        MainActivity activity = TestSupport.startMain(start).get();

        Calendar today = Calendar.getInstance();
        TextView month = activity.findViewById(R.id.txtmonth);
        assertEquals(String.valueOf(today.get(Calendar.MONTH) + 1), month.getText().toString());
        TextView year = activity.findViewById(R.id.txtyear);
        assertTrue(year.getText().toString().contains(String.valueOf(today.get(Calendar.YEAR))));

        // The first of the month stands in the first row, in the column of its weekday.
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives a
        // Sunday-first column: a month starting on Wednesday (4) lands in column 3.
        int column = first.get(Calendar.DAY_OF_WEEK) - 1;
        View grid = activity.findViewById(R.id.calender1);
        TextView cell = grid.findViewById(MainActivity.mCellsId[0][column]).findViewById(R.id.calcell);
        assertEquals("1", cell.getText().toString());
        // Below the month there is room for the day's list, here its hint.
        assertTrue(activity.findViewById(R.id.TextviewEmpty).getHeight() > 0);

        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        // The mkdirs result is not checked, since the folder may already exist.
        screens.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(screens, "main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
