/*
 * Shows a unit converter for area, length, weight or temperature, chosen by the static
 * UnitActivity.click_pos when the screen opens. Keypad buttons append characters to e1. A
 * TextWatcher on e1 parses the text and passes it, with the unit indexes item1 and item2, to one
 * of four evaluate methods, each of which converts through a base unit. The result is written into
 * e2. Tapping a value row shows its unit list over the drop_lay overlay. A pick stores the new
 * index, re-sets e1 so the conversion runs again, and closes the overlay. View sizes come from
 * CalcUtils.w, so they follow CalcUtils.width.
 */
package com.utilities.allinonecalc.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.utilities.allinonecalc.ADHelper;
import com.utilities.allinonecalc.CalcUtils;
import com.utilities.allinonecalc.R;
import com.utilities.allinonecalc.adapter.ConvertAdapter;
import com.utilities.allinonecalc.processes.SAKET_ConvertingUnits;

public class CalUnitActivity extends AppCompatActivity {
    /**
     * Hold the last row picked in each list. They are set just before the matching adapter is
     * refreshed. Being static, they keep their values across instances of this screen, while item1
     * and item2 are reset in each onCreate.
     */
    public static int selected1;
    public static int selected2;
    ConvertAdapter adapter1;
    ConvertAdapter adapter2;
    RelativeLayout backSpace;
    LinearLayout bot_lay;
    SAKET_ConvertingUnits.Area ca0;
    SAKET_ConvertingUnits.Length ca1;
    SAKET_ConvertingUnits.Weight ca2;
    SAKET_ConvertingUnits.Temperature ca3;
    Button clear;
    ImageView clear_img;
    Button dot;
    RelativeLayout drop_lay;
    EditText e1;
    EditText e2;
    /**
     * The from and to unit indexes. They select the label shown from values and are passed as the
     * from and to arguments of the evaluate methods.
     */
    int item1;
    int item2;
    RelativeLayout lay_val1;
    RelativeLayout lay_val2;
    ListView list1;
    ListView list2;
    Button num0;
    Button num1;
    Button num2;
    Button num3;
    Button num4;
    Button num5;
    Button num6;
    Button num7;
    Button num8;
    Button num9;
    TextView title;
    TextView txt_val1;
    TextView txt_val2;
    ImageView value1_arrow;
    ImageView value2_arrow;
    String[] values;
    /**
     * Counts the decimal points typed into e1, so it stays at 0 or 1. The dot, clear and backspace
     * handlers keep it in step with the text.
     */
    int dotCount = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cal_unit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalUnitActivity.this.finish();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        LinearLayout linearLayout = findViewById(R.id.adView);
        linearLayout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(0, this, linearLayout);
        // The default to unit is index 1 in every category. The from unit is set below by
        // category.
        this.item2 = 1;
        // All four converters are built whatever the category, because each evaluate method uses
        // its own one.
        this.ca0 = new SAKET_ConvertingUnits.Area();
        this.ca1 = new SAKET_ConvertingUnits.Length();
        this.ca2 = new SAKET_ConvertingUnits.Weight();
        this.ca3 = new SAKET_ConvertingUnits.Temperature();
        // init must run before setclick and before title is read below, because it assigns the
        // view fields those steps use.
        init();
        setclick();
        // click_pos 0 is area, 1 length, 2 weight and 3 temperature. Each default item1 is the
        // base unit its evaluate method passes straight through: square meter at 2, meter at 3,
        // kilogram at 4 and kelvin at 2. For example, click_pos 2 prefixes "Weight " to the
        // layout's title and starts from index 4.
        int clickPos = UnitActivity.click_pos;
        if (clickPos != 0) {
            if (clickPos == 1) {
                this.title.setText("Length " + this.title.getText().toString());
                this.values = getResources().getStringArray(R.array.length);
                this.item1 = 3;
            } else if (clickPos == 2) {
                this.title.setText("Weight " + this.title.getText().toString());
                this.values = getResources().getStringArray(R.array.weight);
                this.item1 = 4;
            } else if (clickPos == 3) {
                this.title.setText("Temperature " + this.title.getText().toString());
                this.values = getResources().getStringArray(R.array.temperature);
                this.item1 = 2;
            }
        } else {
            this.title.setText("Area " + this.title.getText().toString());
            this.values = getResources().getStringArray(R.array.area);
            this.item1 = 2;
        }
        // item1 and item2 are positions in values, and the evaluate methods read them as unit
        // indexes. The defaults are item1 = 2 or 3 or 4 by category and item2 = 1, so each array
        // must have enough entries.
        this.txt_val1.setText(this.values[this.item1]);
        this.txt_val2.setText(this.values[this.item2]);
        // Runs on every change to e1, including the setText calls from the keypad, dot, backspace
        // and list picks, so e2 always follows e1.
        this.e1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                double result;
                String text = editable.toString();
                double output = 0.0d;
                if (!text.equals("") && !text.equals(".")) {
                    // Example: e1 holds "12", click_pos is 1, item1 is 3 and item2 is 1.
                    // evaluateLength(3, 1, 12.0) treats 12 as meters and returns
                    // MeterToMilli(12.0).
                    double input = Double.parseDouble(CalUnitActivity.this.e1.getText().toString());
                    // Parsing is skipped for empty text and for a lone ".", which parseDouble
                    // rejects. ".5" parses as 0.5 and "5." as 5.0.
                    // Each later click_pos test overwrites result, and a click_pos outside 0 to 3
                    // leaves 0.0.
                    if (UnitActivity.click_pos == 0) {
                        result = CalUnitActivity.this.evaluateArea(CalUnitActivity.this.item1, CalUnitActivity.this.item2, input);
                    } else {
                        result = 0.0d;
                    }
                    if (UnitActivity.click_pos == 1) {
                        result = CalUnitActivity.this.evaluateLength(CalUnitActivity.this.item1, CalUnitActivity.this.item2, input);
                    }
                    if (UnitActivity.click_pos == 2) {
                        result = CalUnitActivity.this.evaluateWeight(CalUnitActivity.this.item1, CalUnitActivity.this.item2, input);
                    }
                    if (UnitActivity.click_pos == 3) {
                        result = CalUnitActivity.this.evaluateTemperature(CalUnitActivity.this.item1, CalUnitActivity.this.item2, input);
                    }
                    output = result;
                }
                // String concatenation of a double uses Double.toString, so 12 shows as "12.0" and
                // very large or very small values show in E notation, for example 1.0E-4. Empty
                // input shows "0.0".
                CalUnitActivity.this.e2.setText("" + output);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        // Setting empty text fires the watcher once, so e2 starts out showing "0.0".
        this.e1.setText("");
        setLayout();
        this.adapter1 = new ConvertAdapter(this, this.values, true);
        this.adapter2 = new ConvertAdapter(this, this.values, false);
        this.list1.setAdapter(this.adapter1);
        this.list2.setAdapter(this.adapter2);
        // Taking touch focus away keeps the soft keyboard from opening, so the on-screen keypad
        // buttons are the only way to enter input.
        this.e1.setFocusableInTouchMode(false);
        this.e2.setFocusableInTouchMode(false);
        this.e1.setCursorVisible(false);
        this.e2.setCursorVisible(false);
    }

    void setLayout() {
        // The panel is full width and w(1000) tall, e.g. 1000 px on a 1080-wide screen, pinned to
        // the bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CalcUtils.width, CalcUtils.w(1000));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.bot_lay.setLayoutParams(layoutParams);
        // The clear icon is a square w(85) on a side, centered in its parent.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(CalcUtils.w(85), CalcUtils.w(85));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.clear_img.setLayoutParams(layoutParams2);
        // One LayoutParams object is shared by both value rows, so a change to it affects both.
        // Each row is w(690) wide, w(117) tall and has a w(45) top margin.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(CalcUtils.w(690), CalcUtils.w(117));
        layoutParams3.setMargins(0, CalcUtils.w(45), 0, 0);
        this.lay_val1.setLayoutParams(layoutParams3);
        this.lay_val2.setLayoutParams(layoutParams3);
        // Both arrows also share one square params object, w(50) on a side.
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(CalcUtils.w(50), CalcUtils.w(50));
        layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.value1_arrow.setLayoutParams(layoutParams4);
        this.value2_arrow.setLayoutParams(layoutParams4);
        // The list is centered horizontally, and the top margin puts it under its own value row.
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(CalcUtils.w(690), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams5.setMargins(0, CalcUtils.w(315), 0, 0);
        layoutParams5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.list1.setLayoutParams(layoutParams5);
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(CalcUtils.w(690), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams6.setMargins(0, CalcUtils.w(635), 0, 0);
        layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.list2.setLayoutParams(layoutParams6);
        // The radius follows the screen width, for example 35 px on a 1080-wide screen. The eight
        // floats are x and y radius pairs for the four corners, so every corner gets the same
        // rounding.
        float radius = CalcUtils.w(35);
        // The cast needs list1's current background drawable to be a GradientDrawable. Only
        // list1's corners are changed here.
        GradientDrawable gradientDrawable = (GradientDrawable) this.list1.getBackground().getCurrent();
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    /**
     * Binds every view field after setContentView. The EditTexts e1 and e2 come from the ids item1
     * and item2, which share names with the int fields.
     */
    void init() {
        this.title = findViewById(R.id.txtTitle);
        this.clear_img = findViewById(R.id.clear_img);
        this.value1_arrow = findViewById(R.id.value1_arrow);
        this.value2_arrow = findViewById(R.id.value2_arrow);
        this.lay_val1 = findViewById(R.id.lay_val1);
        this.lay_val2 = findViewById(R.id.lay_val2);
        this.bot_lay = findViewById(R.id.bot_lay);
        this.drop_lay = findViewById(R.id.drop_lay);
        this.list1 = findViewById(R.id.list1);
        this.list2 = findViewById(R.id.list2);
        this.txt_val1 = findViewById(R.id.txt_val1);
        this.txt_val2 = findViewById(R.id.txt_val2);
        this.e1 = findViewById(R.id.item1);
        this.e2 = findViewById(R.id.item2);
        this.num0 = findViewById(R.id.num0);
        this.num1 = findViewById(R.id.num1);
        this.num2 = findViewById(R.id.num2);
        this.num3 = findViewById(R.id.num3);
        this.num4 = findViewById(R.id.num4);
        this.num5 = findViewById(R.id.num5);
        this.num6 = findViewById(R.id.num6);
        this.num7 = findViewById(R.id.num7);
        this.num8 = findViewById(R.id.num8);
        this.num9 = findViewById(R.id.num9);
        this.clear = findViewById(R.id.clear);
        this.backSpace = findViewById(R.id.backSpace);
        this.dot = findViewById(R.id.dot);
    }

    void setclick() {
        // Opening a list swaps its arrow to the open icon. The drop_lay handler later swaps it
        // back.
        this.lay_val1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalUnitActivity.this.value1_arrow.setImageResource(R.drawable.arrow_open_press_unpress);
                // The overlay opens together with the list so that a tap outside the list closes
                // it.
                CalUnitActivity.this.drop_lay.setVisibility(View.VISIBLE);
                CalUnitActivity.this.list1.setVisibility(View.VISIBLE);
            }
        });
        this.lay_val2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalUnitActivity.this.value2_arrow.setImageResource(R.drawable.arrow_open_press_unpress);
                CalUnitActivity.this.drop_lay.setVisibility(View.VISIBLE);
                CalUnitActivity.this.list2.setVisibility(View.VISIBLE);
            }
        });
        // Each digit button appends its own character to e1 through the click helper.
        click(this.num0, "0");
        click(this.num1, "1");
        click(this.num2, "2");
        click(this.num3, "3");
        click(this.num4, "4");
        click(this.num5, "5");
        click(this.num6, "6");
        click(this.num7, "7");
        click(this.num8, "8");
        click(this.num9, "9");
        this.dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one decimal point is allowed in the input.
                if (CalUnitActivity.this.dotCount == 0) {
                    // A dot typed into empty text gives ".", which the watcher shows as 0.0 until
                    // a digit follows. For example, "." followed by "5" becomes ".5", which parses
                    // as 0.5.
                    CalUnitActivity.this.e1.setText(CalUnitActivity.this.e1.getText() + ".");
                    CalUnitActivity.this.dotCount++;
                }
            }
        });
        this.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // e1 is cleared first, so the watcher writes "0.0" into e2. The next line then
                // empties e2, so both fields end up blank.
                CalUnitActivity.this.e1.setText("");
                CalUnitActivity.this.e2.setText("");
                CalUnitActivity.this.dotCount = 0;
            }
        });
        this.backSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is left alone. Otherwise the last character is dropped. For example,
                // "3.5" becomes "3.", and dotCount stays 1 because the dot is still there.
                if (CalUnitActivity.this.e1.length() != 0) {
                    String text = CalUnitActivity.this.e1.getText().toString();
                    // When the dropped character is the dot, the count goes back to 0 so a dot can
                    // be typed again.
                    if (text.endsWith(".")) {
                        CalUnitActivity.this.dotCount = 0;
                    }
                    CalUnitActivity.this.e1.setText(text.substring(0, text.length() - 1));
                }
            }
        });
        this.clear_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear icon reuses the backspace handler, so both share one deletion path.
                CalUnitActivity.this.backSpace.performClick();
            }
        });
        this.drop_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalUnitActivity.this.value1_arrow.setImageResource(R.drawable.arrow_press_unpress);
                CalUnitActivity.this.value2_arrow.setImageResource(R.drawable.arrow_press_unpress);
                // This handler is the one close action, also reached from item picks and from Back,
                // and it resets both arrows.
                CalUnitActivity.this.drop_lay.setVisibility(View.GONE);
                CalUnitActivity.this.list1.setVisibility(View.GONE);
                CalUnitActivity.this.list2.setVisibility(View.GONE);
            }
        });
        this.list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // item1 must be assigned before e1 is re-set, so the conversion the watcher runs
                // uses the new from unit.
                CalUnitActivity.this.item1 = position;
                CalUnitActivity.this.txt_val1.setText(CalUnitActivity.this.values[position]);
                // Re-setting the text triggers a new conversion.
                CalUnitActivity.this.e1.setText(CalUnitActivity.this.e1.getText() + "");
                CalUnitActivity.this.drop_lay.performClick();
                // selected1 is updated after the overlay closes and before adapter1 is told to
                // redraw its rows.
                CalUnitActivity.selected1 = position;
                CalUnitActivity.this.adapter1.notifyDataSetChanged();
            }
        });
        this.list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // As with list1, item2 is assigned first so the rerun conversion uses the new to
                // unit.
                CalUnitActivity.this.item2 = position;
                CalUnitActivity.this.txt_val2.setText(CalUnitActivity.this.values[position]);
                // Re-setting the text triggers a new conversion.
                CalUnitActivity.this.e1.setText(CalUnitActivity.this.e1.getText() + "");
                CalUnitActivity.this.drop_lay.performClick();
                CalUnitActivity.selected2 = position;
                CalUnitActivity.this.adapter2.notifyDataSetChanged();
            }
        });
    }

    /**
     * Appends the given text to e1 with no length limit. Leading zeros are kept, so "007" parses
     * as 7.0.
     */
    void click(View view, final String str) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                CalUnitActivity.this.e1.setText(CalUnitActivity.this.e1.getText() + str);
            }
        });
    }

    // Converts the value to square meters first, then to the target unit.
    public double evaluateArea(int from, int to, double d) {
        double meters;
        // With the same unit on both sides, the input comes back unchanged and no conversion runs.
        if (from == to) {
            return d;
        }
        if (from == 0) {
            meters = this.ca0.sqMilliToMeter(d);
        } else if (from == 1) {
            meters = this.ca0.sqCentiToMeter(d);
        } else if (from == 2) {
            meters = d;
        } else if (from == 3) {
            meters = this.ca0.sqKiloToMeter(d);
        } else if (from == 4) {
            meters = this.ca0.AcreToMeter(d);
        } else if (from == 5) {
            meters = this.ca0.HectareToMeter(d);
        } else {
            // A from index outside 0 to 5 gives 0 square meters, so any to unit yields its
            // conversion of 0.
            meters = 0.0d;
        }
        // result starts as the square-meter value, so to index 2, or any index outside 0 to 5,
        // returns square meters. For example, evaluateArea(3, 4, 1.0) gives
        // sqMeterToAcre(sqKiloToMeter(1.0)).
        double result = meters;
        if (to == 0) {
            result = this.ca0.sqMeterToMilli(meters);
        } else if (to == 1) {
            result = this.ca0.sqMeterToCenti(meters);
        } else if (to == 3) {
            result = this.ca0.sqMeterToKilo(meters);
        } else if (to == 4) {
            result = this.ca0.sqMeterToAcre(meters);
        } else if (to == 5) {
            result = this.ca0.sqMeterToHectare(meters);
        }
        return result;
    }

    // Converts the value to meters first, then to the target unit.
    public double evaluateLength(int from, int to, double d) {
        double result;
        if (from == to) {
            return d;
        }
        double meters;
        // For example, evaluateLength(6, 5, 1.0) gives MeterToInch(FootToMeter(1.0)). Index 3 is
        // already meters.
        switch (from) {
            case 0:
                meters = this.ca1.NanoToMeter(d);
                break;
            case 1:
                meters = this.ca1.MilliToMeter(d);
                break;
            case 2:
                meters = this.ca1.CentiToMeter(d);
                break;
            case 3:
                meters = d;
                break;
            case 4:
                meters = this.ca1.KiloToMeter(d);
                break;
            case 5:
                meters = this.ca1.InchToMeter(d);
                break;
            case 6:
                meters = this.ca1.FootToMeter(d);
                break;
            case 7:
                meters = this.ca1.YardToMeter(d);
                break;
            case 8:
                meters = this.ca1.MileToMeter(d);
                break;
            default:
                // An unknown from index gives 0 meters, which is then converted to the chosen
                // unit.
                meters = 0.0d;
                break;
        }
        switch (to) {
            case 0:
                result = this.ca1.MeterToNano(meters);
                break;
            case 1:
                result = this.ca1.MeterToMilli(meters);
                break;
            case 2:
                result = this.ca1.MeterToCenti(meters);
                break;
            case 3:
            // Case 3 and the default share one branch, so an unknown to index returns the value in
            // meters.
            default:
                result = meters;
                break;
            case 4:
                result = this.ca1.MeterToKilo(meters);
                break;
            case 5:
                result = this.ca1.MeterToInch(meters);
                break;
            case 6:
                result = this.ca1.MeterToFoot(meters);
                break;
            case 7:
                result = this.ca1.MeterToYard(meters);
                break;
            case 8:
                result = this.ca1.MeterToMile(meters);
                break;
        }
        return result;
    }

    // Converts the value to kilograms first, then to the target unit.
    public double evaluateWeight(int from, int to, double d) {
        double kilos;
        double result;
        if (from == to) {
            return d;
        }
        // Index 4 is already kilograms. For example, evaluateWeight(6, 3, 2.0) gives
        // KiloToGram(PoundsToKilo(2.0)).
        switch (from) {
            case 0:
                kilos = this.ca2.MilliToKilo(d);
                break;
            case 1:
                kilos = this.ca2.CentiToKilo(d);
                break;
            case 2:
                kilos = this.ca2.DeciToKilo(d);
                break;
            case 3:
                kilos = this.ca2.GramToKilo(d);
                break;
            case 4:
                kilos = d;
                break;
            case 5:
                kilos = this.ca2.MetricTonnesToKilo(d);
                break;
            case 6:
                kilos = this.ca2.PoundsToKilo(d);
                break;
            case 7:
                kilos = this.ca2.OuncesToKilo(d);
                break;
            default:
                // An unknown from index gives 0 kilograms, which is then converted to the chosen
                // unit.
                kilos = 0.0d;
                break;
        }
        switch (to) {
            case 0:
                result = this.ca2.KiloToMilli(kilos);
                break;
            case 1:
                result = this.ca2.KiloToCenti(kilos);
                break;
            case 2:
                result = this.ca2.KiloToDeci(kilos);
                break;
            case 3:
                result = this.ca2.KiloToGram(kilos);
                break;
            case 4:
            // Case 4 and the default share one branch, so an unknown to index returns kilograms.
            default:
                result = kilos;
                break;
            case 5:
                result = this.ca2.KiloToMetricTonnes(kilos);
                break;
            case 6:
                result = this.ca2.KiloToPounds(kilos);
                break;
            case 7:
                result = this.ca2.KiloToOunces(kilos);
                break;
        }
        return result;
    }

    // Converts the value to kelvin first, then to the target unit.
    public double evaluateTemperature(int from, int to, double d) {
        double kelvin;
        double result;
        if (from == to) {
            return d;
        }
        // Index 0 is Celsius, 1 is Fahrenheit and 2 is kelvin, matching the branches below.
        if (from == 0) {
            kelvin = this.ca3.CelsiTokelvin(d);
        } else if (from == 1) {
            kelvin = this.ca3.FerToKelvin(d);
        } else if (from == 2) {
            kelvin = d;
        } else {
            // An unknown from index gives 0 kelvin, and that value still goes through the
            // conversion below. With to 0, the result is KelvinToCelsi(0.0), not 0.
            kelvin = 0.0d;
        }
        if (to == 0) {
            result = this.ca3.KelvinToCelsi(kelvin);
        } else {
            // Index 2, and any index other than 0 or 1, returns the kelvin value as it is.
            result = kelvin;
            if (to == 1) {
                result = this.ca3.KelvinToFer(kelvin);
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sticky immersive flag needs API 19. It is set again on each resume because the
        // system can clear these flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open unit list, and only when none is open does it leave the
        // screen.
        if (this.drop_lay.getVisibility() == View.VISIBLE) {
            this.drop_lay.performClick();
        } else {
            super.onBackPressed();
        }
    }
}
