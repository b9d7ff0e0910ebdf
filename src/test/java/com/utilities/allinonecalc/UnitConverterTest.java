/*
 * Robolectric tests of the unit converter. A category card on UnitActivity opens CalUnitActivity,
 * where each of two unit rows opens a list for picking the from and to units. Keypad keys edit
 * item1, and item2 shows the converted value. The evaluate methods are also called directly with
 * unit indexes, and every pair of units in each category is checked to convert back to the
 * starting value.
 */
package com.utilities.allinonecalc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.utilities.allinonecalc.activity.CalUnitActivity;
import com.utilities.allinonecalc.activity.MainActivity;
import com.utilities.allinonecalc.activity.UnitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Start;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    /**
     * Follows the real intents (main screen, units button, category card), so CalUnitActivity gets
     * whatever extras the card puts in to choose its category.
     */
    private static CalUnitActivity openCategory(int card) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnUnit).performClick();
        UnitActivity units = (UnitActivity) Start.launch(shadowOf(main).getNextStartedActivity());
        units.findViewById(card).performClick();
        return (CalUnitActivity) Start.launch(shadowOf(units).getNextStartedActivity());
    }

    /**
     * A row click must show its list; picking an item must hide drop_lay again.
     */
    private static void pick(CalUnitActivity activity, int row, int list, int position) {
        activity.findViewById(row).performClick();
        ListView units = activity.findViewById(list);
        assertEquals(View.VISIBLE, units.getVisibility());
        units.performItemClick(null, position, position);
        assertEquals(View.GONE, activity.findViewById(R.id.drop_lay).getVisibility());
    }

    /**
     * Builds the row view at that position and reads its background color; a background that is
     * not a ColorDrawable would fail the cast.
     */
    private static int rowColor(ListView list, int position) {
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
    }

    /**
     * Clicks the keys in order and returns item1's text; with no keys it only reads the text.
     */
    private static String press(CalUnitActivity activity, int... keys) {
        for (int key : keys)
            activity.findViewById(key).performClick();
        return ((EditText) activity.findViewById(R.id.item1)).getText().toString();
    }

    private static String converted(CalUnitActivity activity) {
        return ((EditText) activity.findViewById(R.id.item2)).getText().toString();
    }

    @Test
    public void lengthFiveKilometresInMiles() throws Exception {
        CalUnitActivity activity = openCategory(R.id.btnLength);
        assertEquals("Length Converter", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Metre", ((TextView) activity.findViewById(R.id.txt_val1)).getText().toString());
        assertEquals("Millimetre", ((TextView) activity.findViewById(R.id.txt_val2)).getText().toString());
        pick(activity, R.id.lay_val1, R.id.list1, 4);
        ListView kilometre = activity.findViewById(R.id.list1);
        assertEquals(activity.getColor(R.color.selected_row), rowColor(kilometre, 4));
        // An unselected row has color 0, and only the picked row has selected_row.
        assertEquals(0, rowColor(kilometre, 3));
        pick(activity, R.id.lay_val2, R.id.list2, 8);
        assertEquals("Mile", ((TextView) activity.findViewById(R.id.txt_val2)).getText().toString());
        press(activity, R.id.num5);
        // 5 kilometres in miles is 5 / 1.609344 ≈ 3.1068559611866697, the same value
        // evaluateLength(4, 8, 5) gives below.
        assertEquals(5 / 1.609344, Double.parseDouble(converted(activity)), 1e-12);
        // Clear, then dot, then 5 is read as the value 0.5.
        press(activity, R.id.clear, R.id.dot, R.id.num5);
        assertEquals(0.5 / 1.609344, Double.parseDouble(converted(activity)), 1e-12);
    }

    @Test
    public void unitListClosesOnBackAndBackThenLeaves() throws Exception {
        CalUnitActivity activity = openCategory(R.id.btnWeight);
        activity.findViewById(R.id.lay_val1).performClick();
        // The first back press only closes the open unit list and keeps the screen; the second one
        // finishes it.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.list1).getVisibility());
        assertEquals(false, activity.isFinishing());
        activity.onBackPressed();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void conversionsOfEachCategory() throws Exception {
        // Built without a category intent, since the evaluate methods take the units as indexes:
        // (from, to, value).
        CalUnitActivity activity = Robolectric.buildActivity(CalUnitActivity.class).setup().get();
        assertEquals(2.4710538146716532, activity.evaluateArea(5, 4, 1), 1e-15);
        assertEquals(100, activity.evaluateArea(3, 5, 1), 1e-12);
        assertEquals(3.1068559611866697, activity.evaluateLength(4, 8, 5), 1e-15);
        assertEquals(0.3048, activity.evaluateLength(6, 3, 1), 1e-15);
        assertEquals(0.45359237, activity.evaluateWeight(6, 4, 1), 1e-15);
        assertEquals(16, activity.evaluateWeight(6, 7, 1), 1e-12);
        // Temperature is not a plain ratio: 100 from unit 0 gives exactly 212 in unit 1, and 32
        // back gives 0.
        assertEquals(212.0, activity.evaluateTemperature(0, 1, 100), 0);
        assertEquals(0, activity.evaluateTemperature(1, 0, 32), 1e-12);
        // Unit counts for area, length, weight and temperature, in the order evaluate dispatches
        // them; length's 9 units cover the index 8 used above.
        int[] sizes = {6, 9, 8, 3};
        for (int category = 0; category < 4; category++) {
            for (int from = 0; from < sizes[category]; from++) {
                // Converting to the same unit must return the value exactly, with delta 0.
                assertEquals(7.25, evaluate(activity, category, from, from, 7.25), 0);
                for (int to = 0; to < sizes[category]; to++) {
                    double there = evaluate(activity, category, from, to, 7.25);
                    // Going there and back must return 7.25 within 1e-9 for every pair.
                    assertEquals(7.25, evaluate(activity, category, to, from, there), 1e-9);
                }
            }
        }
    }

    /**
     * Category 0 is area, 1 length and 2 weight; any other number goes to temperature.
     */
    private static double evaluate(CalUnitActivity activity, int category, int from, int to, double value) {
        switch (category) {
            case 0:
                return activity.evaluateArea(from, to, value);
            case 1:
                return activity.evaluateLength(from, to, value);
            case 2:
                return activity.evaluateWeight(from, to, value);
            default:
                return activity.evaluateTemperature(from, to, value);
        }
    }

    @Test
    public void keypadDotBackspaceAndClear() throws Exception {
        CalUnitActivity activity = openCategory(R.id.btnTemperature);
        // A second dot is ignored while the text already holds one.
        assertEquals("5.", press(activity, R.id.num5, R.id.dot, R.id.dot));
        assertEquals("5", press(activity, R.id.backSpace));
        assertEquals("5.2", press(activity, R.id.dot, R.id.num2));
        // clear_img removes the last character ("5.2" becomes "5."), as backSpace does; the
        // following dot is ignored again.
        assertEquals("5.", press(activity, R.id.clear_img));
        assertEquals("5.", press(activity, R.id.dot));
        press(activity, R.id.clear);
        assertEquals("", press(activity));
        // Clear empties both fields, and backspace on empty text leaves it empty.
        assertEquals("", converted(activity));
        assertEquals("", press(activity, R.id.backSpace));
    }
}
