/*
 * Robolectric tests of the calculation history. One test enters equations on the camera calculator
 * screen, then opens the history screen from the main screen's button, as a user would. It checks
 * that the rows are listed newest first, that tapping a row shows it as a toast, and that the
 * delete button clears the stored records. The other test calls DBHelper directly to check that
 * records are kept apart by calculator name and in insertion order.
 */
package com.utilities.allinonecalc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.utilities.allinonecalc.activity.CamCalActivity;
import com.utilities.allinonecalc.activity.HistoryActivity;
import com.utilities.allinonecalc.activity.MainActivity;
import com.utilities.allinonecalc.processes.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Opens history through MainActivity rather than building HistoryActivity bare, so the intent
     * carries whatever extras the main screen adds; LaunchTest expects calcName "Camera
     * Calculator" among them.
     */
    private static HistoryActivity openHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnHistory).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    /**
     * Reads every adapter item as a String, in adapter order; a non-String item would fail the
     * cast.
     */
    private static List<String> rows(HistoryActivity history) {
        ListAdapter adapter = ((ListView) history.findViewById(R.id.listView)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add((String) adapter.getItem(i));
        return rows;
    }

    @Test
    public void storedResultsAreListedNewestFirstAndDeleted() {
        // The activity needs a path extra, but this test types the equations by hand instead of
        // reading them from a picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CamCalActivity.class).putExtra("path", "/none.jpg");
        CamCalActivity cal = Robolectric.buildActivity(CamCalActivity.class, intent).setup().get();
        EditText equation = cal.findViewById(R.id.edit_equation);
        equation.setText("1+2");
        // Each click of edit_done stores the current equation with its result, as the rows below
        // show: "1+2" is listed as "1+2 = 3.0", with the result printed as a double.
        cal.findViewById(R.id.edit_done).performClick();
        equation.setText("3*4");
        cal.findViewById(R.id.edit_done).performClick();

        HistoryActivity history = openHistory();
        // "3*4" was entered second but is listed first, so the list runs newest first.
        assertEquals(Arrays.asList("3*4 = 12.0", "1+2 = 3.0"), rows(history));
        ListView list = history.findViewById(R.id.listView);
        // Position 1 is the older row, and the toast repeats its text.
        list.performItemClick(null, 1, 1);
        assertEquals("1+2 = 3.0", ShadowToast.getTextOfLatestToast());

        history.findViewById(R.id.deleteHistory).performClick();
        // Once the history is empty, a single placeholder row takes the place of the records.
        assertEquals(Arrays.asList("There is no history yet"), rows(history));
        list = history.findViewById(R.id.listView);
        // Tapping the placeholder shows no toast: the count stays at the one from the earlier tap.
        list.performItemClick(null, 0, 0);
        assertEquals(1, ShadowToast.shownToastCount());
        // A newly opened history screen also shows only the placeholder, so the delete removed the
        // stored records and not just the rows on screen.
        assertEquals(Arrays.asList("There is no history yet"), rows(openHistory()));
    }

    @Test
    public void recordsAreKeptPerCalculatorInOrder() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertRecord("A", "1 = 1");
        db.insertRecord("B", "2 = 2");
        db.insertRecord("A", "3 = 3");
        // showHistory returns records in insertion order ("1 = 1" before "3 = 3"), the opposite of
        // the newest-first order on screen; the "B" record is left out.
        assertEquals(Arrays.asList("1 = 1", "3 = 3"), db.showHistory("A"));
        db.deleteRecords("A");
        // Deleting "A" leaves an empty list, not null, and does not touch "B".
        assertEquals(Arrays.asList(), db.showHistory("A"));
        assertEquals(Arrays.asList("2 = 2"), db.showHistory("B"));
    }
}
