/*
 * Lets the user crop a photo of a math problem, then shows three things in a panel that slides up
 * over the crop view: the recognized LaTeX, a plain-text version they can edit, and its computed
 * answer. The done button passes the cropped, resized bitmap and this activity to
 * MathActivity.MathTask. The static print method takes LaTeX, renders it, rewrites it into an
 * expression string, drops unmatched closing brackets and hands it to calculate. calculate picks
 * an evaluator, shows the answer, stores it in the history through DBHelper and puts the
 * expression into the edit box, where the edit-done button sends edited text back into calculate.
 * Views, animations and the activity are kept in static fields set during onCreate, so print and
 * calculate work only after an instance exists and act on the latest one.
 */
package com.utilities.allinonecalc.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.udojava.evalex.Expression;
import com.utilities.allinonecalc.ADHelper;
import com.utilities.allinonecalc.CalcUtils;
import com.utilities.allinonecalc.R;
import com.utilities.allinonecalc.cropper.CropImageView;
import com.utilities.allinonecalc.processes.DBHelper;
import com.utilities.allinonecalc.processes.SAKET_ExtendedDoubleEvaluator;

import io.github.kexanie.library.MathView;

import java.math.BigDecimal;

/**
 * The static view fields let the static print and calculate methods reach the screen; each
 * onCreate overwrites them with the new instance's views.
 */
public class CamCalActivity extends AppCompatActivity
{
    /**
     * Loaded in init; move_up plays when the result panel appears and move_in when it is closed.
     */
    static Animation move_in,move_up;
    static LinearLayout result_lay,center_lay;
    RelativeLayout edit_lay;
    RelativeLayout answer_lay;
    CropImageView cropimageview;
    ImageView done,rotate,close,edit_done;
    /**
     * mathview shows the recognized LaTeX; mathview_result shows the computed value or "Invalid
     * Expression".
     */
    static MathView mathview,mathview_result;
    /**
     * calculate writes every evaluated expression here, so the user can correct it and recompute
     * with edit_done.
     */
    static EditText edit_equation;
    /**
     * Assigned in onCreate before init; print uses its window for the immersive flags and
     * calculate uses it as the DBHelper context.
     */
    static Activity mActivity;
    static TextView title,txt_edit_here,txt_result;
    View view1;
    // The name this calculator's results are stored under in the history.
    static final String calcName="Camera Calculator";
    /**
     * Matched in lower case against the converted text: print adds argument brackets after each
     * name, and calculate sends any text containing one to EvalEx.
     */
    static String[] function_names={"LOG","LOG10","SIN","COS","TAN","COT","ASIN","ACOS","ATAN","ACOT","ATAN2","SINH","COSH","TANH","COTH","SEC","CSC","SECH","CSCH","ASINH","ACOSH","ATANH"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cam_cal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout adView = findViewById(R.id.adView);
        // The ad container is at least one eleventh of the screen height, for example 200 px on a
        // 2200 px tall display.
        adView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels/11);
        adView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(1,this,adView);

        mActivity=this;
        init();
        setLayout();
        setclick();
        // Only on devices whose manufacturer string is exactly "samsung", the image is turned 90
        // degrees one second after creation by simulating a tap on the rotate button.
        if(Build.MANUFACTURER.equals("samsung"))
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rotate.performClick();
                }
            },1000);
        }
    }
    void setLayout()
    {
        // done and rotate share this single LayoutParams instance, so both get the same size and
        // are centred in their parents.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(CalcUtils.w(77),CalcUtils.w(77));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        done.setLayoutParams(params);
        rotate.setLayoutParams(params);

        LinearLayout.LayoutParams params_center_lay=new LinearLayout.LayoutParams(CalcUtils.w(965),ViewGroup.LayoutParams.WRAP_CONTENT);
        center_lay.setLayoutParams(params_center_lay);


        RelativeLayout.LayoutParams close_params=new RelativeLayout.LayoutParams(CalcUtils.w(352),CalcUtils.w(106));
        close_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        close_params.addRule(RelativeLayout.CENTER_VERTICAL);
        close.setLayoutParams(close_params);
        RelativeLayout.LayoutParams edit_done_params=new RelativeLayout.LayoutParams(CalcUtils.w(352),CalcUtils.w(106));
        edit_done_params.addRule(RelativeLayout.CENTER_IN_PARENT);

        edit_done.setLayoutParams(edit_done_params);

        int rad=CalcUtils.w(25);
        // Each background must be a GradientDrawable (or a drawable whose current state is one),
        // or the cast throws; the eight values are the x and y radius of each of the four corners.
        GradientDrawable shape =  (GradientDrawable)center_lay.getBackground().getCurrent();
        shape.setCornerRadii(new float[] { rad, rad, rad, rad, rad, rad, rad, rad });
         shape =  (GradientDrawable)edit_lay.getBackground().getCurrent();
        shape.setCornerRadii(new float[] { rad, rad, rad, rad, rad, rad, rad, rad });
         shape =  (GradientDrawable)answer_lay.getBackground().getCurrent();
        shape.setCornerRadii(new float[] { rad, rad, rad, rad, rad, rad, rad, rad });

        LinearLayout.LayoutParams params_cropimage=new LinearLayout.LayoutParams(CalcUtils.w(888),CalcUtils.h(957));
        center_lay.setLayoutParams(params_cropimage);

        LinearLayout.LayoutParams params_edit_lay=new LinearLayout.LayoutParams(CalcUtils.w(795),CalcUtils.h(221));
        params_edit_lay.setMargins(CalcUtils.w(45),CalcUtils.h(15),CalcUtils.w(45),CalcUtils.h(30));
        edit_lay.setLayoutParams(params_edit_lay);

        LinearLayout.LayoutParams params_answer_lay=new LinearLayout.LayoutParams(CalcUtils.w(795),CalcUtils.h(221));
        params_answer_lay.setMargins(CalcUtils.w(40),CalcUtils.h(30),CalcUtils.w(40),CalcUtils.h(30));
        answer_lay.setLayoutParams(params_answer_lay);

        mathview.setPadding(CalcUtils.w(65),CalcUtils.h(65),CalcUtils.w(65),CalcUtils.h(30));
        mathview_result.setPadding(CalcUtils.w(20),0,CalcUtils.w(20),CalcUtils.h(40));

        txt_edit_here.setPadding(CalcUtils.w(40),CalcUtils.h(10),0,0);
        txt_result.setPadding(CalcUtils.w(45),CalcUtils.h(10),0,0);
        edit_equation.setPadding(CalcUtils.w(30),CalcUtils.h(20),0,0);

        // A thin divider, pinned to the bottom of its parent with a bottom margin.
        RelativeLayout.LayoutParams params_view1=new RelativeLayout.LayoutParams(CalcUtils.w(795),CalcUtils.h(2));
        params_view1.setMargins(0,0,0,CalcUtils.h(30));
        params_view1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view1.setLayoutParams(params_view1);
    }
    void init()
    {
        result_lay=findViewById(R.id.result_lay);
        center_lay=findViewById(R.id.center_lay);
        edit_lay=findViewById(R.id.edit_lay);
        answer_lay=findViewById(R.id.answer_lay);
        cropimageview=findViewById(R.id.cropimageview);
        done=findViewById(R.id.done);
        rotate=findViewById(R.id.rotate);
        close=findViewById(R.id.close);
        mathview=findViewById(R.id.mathview);
        mathview_result=findViewById(R.id.mathview_result);
        title=findViewById(R.id.title);
        txt_edit_here=findViewById(R.id.txt_edit_here);
        txt_result=findViewById(R.id.txt_result);
        edit_equation=findViewById(R.id.edit_equation);
        edit_done=findViewById(R.id.edit_done);
        view1=findViewById(R.id.view1);

        // The "path" extra is loaded asynchronously into the crop view as a file URI.
        String path=getIntent().getStringExtra("path");
        cropimageview.setImageUriAsync(Uri.parse("file:///"+path));

        move_in = AnimationUtils.loadAnimation(CamCalActivity.this, R.anim.move_in);
        move_up=AnimationUtils.loadAnimation(CamCalActivity.this, R.anim.move_up);
    }
    void setclick()
    {
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current crop, resized by CalcUtils.bitmapResize, is handed with this
                // activity to MathActivity.MathTask and run.
                new MathActivity.MathTask(CamCalActivity.this,CalcUtils.bitmapResize(cropimageview.getCroppedImage())).execute();

            }
        });
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                            // Each tap turns the image a further 90 degrees.
                            cropimageview.rotateImage(90);
            }
        });
        // Enables automatic line breaks in all three MathJax output modes so long equations wrap
        // inside the view.
        mathview.config(
                "MathJax.Hub.Config({\n" +
                        "  CommonHTML: { linebreaks: { automatic: true } },\n" +
                        "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                        "         SVG: { linebreaks: { automatic: true } }\n" +
                        "});");
        mathview_result.config(
                "MathJax.Hub.Config({\n" +
                        "  CommonHTML: { linebreaks: { automatic: true } },\n" +
                        "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                        "         SVG: { linebreaks: { automatic: true } }\n" +
                        "});");
        edit_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edited text goes straight to calculate, skipping print's LaTeX conversion.
                String eq=edit_equation.getText().toString();
                calculate(eq);
                HideKeyBoard();
                // calculate has just called setText with this same string, which resets the
                // cursor, so eq.length() is a valid position and puts the cursor at the end again.
                edit_equation.setSelection(eq.length());
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-applies the immersive flags, which the keyboard or system bars may have
                // cleared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                // The panel is hidden 500 ms later rather than at once, so the move_in animation
                // is visible before the view disappears.
                center_lay.startAnimation(move_in);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        result_lay.setVisibility(View.GONE);
                    }
                }, 500);
                HideKeyBoard();

            }
        });
        // An empty listener still makes center_lay clickable, so taps on it are consumed by this
        // view instead of passing through.
        center_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A tap anywhere else on the result panel dismisses it exactly as the close button does.
        result_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                close.performClick();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While the result panel is visible, back only dismisses it; a second back leaves the
        // activity.
        if(result_lay.getVisibility()==View.VISIBLE)
        {
            close.performClick();
        }
        else
            super.onBackPressed();
    }

    /**
     * context is used only for the error Toast; everything else goes through the static fields, so
     * an instance must have been created first. The exact text "Connection Problem" is treated as
     * an error message, not LaTeX.
     */
    public static void print(Context context,String latex)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        if(!latex.equals("Connection Problem"))
        {
            // latex_temp, which still contains \hline, is the source for the expression
            // conversion; latex, with \hline removed as well, is what gets displayed.
            String latex_temp=latex;
            latex_temp=latex_temp.replace("\\operatorname","");
            latex=latex_temp.replace("\\hline","");
            mathview.setText("$$"+(latex)+"$$");
            // The slide-up animation runs only when the panel is hidden, so a second result does
            // not replay it.
            if(result_lay.getVisibility()==View.GONE)
            {
                center_lay.startAnimation(move_up);
                result_lay.setVisibility(View.VISIBLE);
            }
            // convert the LaTeX into a plain expression string
            String tex=latex_temp;
            // Spaces are stripped first so later patterns match however the LaTeX was spaced, e.g.
            // "3 \times 4" becomes "3*4".
            tex=tex.replace(" ","");
            tex=tex.replace("\\times","*");
            tex=tex.replace("\\div","/");
            tex=tex.replace("\\%","%");
            // A fraction keeps its numerator and denominator grouped, innermost fractions first:
            // "\frac{1+2}{3}" becomes "+(1+2)/(3)".
            for(String before="";!before.equals(tex);)
            {
                // Each pass rewrites only fractions whose two groups contain no braces. Example:
                // "\frac{\frac{1}{2}}{3}" becomes "\frac{+(1)/(2)}{3}" and then "+(+(1)/(2))/(3)".
                // The loop stops on the first pass that changes nothing.
                before=tex;
                tex=tex.replaceAll("\\\\frac\\{([^{}]*)\\}\\{([^{}]*)\\}","+($1)/($2)");
            }
            // A fraction with other braces inside is left to the lines below, where every "}{"
            // becomes "/", not only those inside a fraction.
            if(tex.contains("\\frac{"))
                tex=tex.replace("}{","/");
            // The leading "+" turns a mixed number into a sum, e.g. "2\frac{1}{2}" becomes
            // "2+(1)/(2)", which is 2.5.
            tex=tex.replace("\\frac{","+");
            tex=tex.replace("\\pi","pi");
            // These invisible delimiters are removed whole before "\left" and "\right" below;
            // otherwise their "." would remain and be read as a decimal point.
            tex=tex.replace("\\left.","");
            tex=tex.replace("\\right.","");
            // Sized parentheses keep only the bracket: "\left(1+2\right)" becomes "(1+2)".
            tex=tex.replace("\\left","");
            tex=tex.replace("\\right","");
            // Together with the removals below, an array reduces to its contents. Example:
            // "\begin{array}{c}12\end{array}" becomes "{array}{c}12{array}", then
            // "{array}12{array}", then "{}12{}", and finally "12".
            tex=tex.replace("\\begin","");
            tex=tex.replace("\\end","");
            tex=tex.replace("\\hline","");
            // The two-backslash row break is removed before single backslashes; otherwise it would
            // be taken as two separate commands.
            tex=tex.replace("\\\\","");
            // Every remaining backslash goes, so commands become bare names, e.g. "\sin" becomes
            // "sin".
            tex=tex.replace("\\","");
            tex=tex.replace("{c}","");
            tex=tex.replace("{r}","");
            tex=tex.replace("{l}","");
            tex=tex.replace("()","");
            tex=tex.replace("array","");
            tex=tex.replace("}","");
            tex=tex.replace("{","");
            // Dropping "=" lets a written equation such as "2+3=" evaluate as "2+3".
            tex=tex.replace("=","");
            for(String str:function_names) {
                str = str.toLowerCase();
                if (tex.contains(str)) {
                    //find how many times the function occurs

                    int count = 0;
                    // sub marks the end of the previous match, so each window counts one new
                    // occurrence. Example: for "sin30+sin60" the count becomes 1 at i=3 and 2 at
                    // i=9. Names inside longer ones, such as sin in asin, are counted too.
                    int sub = 0;

                    for (int i = 0; i < tex.length(); i++) {
                        if (tex.substring(sub, i).contains(str)){
                            count++;
                            sub = i;
                        }
                    }
                    // Adds "(" after every occurrence at once. The loop below then puts ")" after
                    // the run of digits that follows; it appends ")" when the digits run to the
                    // end. Example: "sin30" becomes "sin(30" and then "sin(30)". A name inside a
                    // longer one is left to that one: sin in asin or sinh, log in log10(100).
                    tex=tex.replaceAll("(?<![a-z])" + str + "(?![a-z]|[0-9]+\\()", str + "(");
                    // The scan starts at the first occurrence of the name, which can sit inside a
                    // longer name such as asin.
                    int index = tex.indexOf(str);

                    // close the function argument after its leading digits; only a "(" that
                    // follows the name is the argument's, other groups keep their own brackets
                    for (int i = 0; i < count; i++) {
                        // Each outer pass rescans from index to the end and handles every "(" that
                        // directly follows the name.
                        for (int k = index; k < tex.length(); k++) {

                            char s = tex.charAt(k);
                            boolean add_para = false;
                            // A negative start offset makes startsWith return false, so a bracket
                            // too near the start of the text is never treated as an argument.
                            if ((s == '}' || s == '(') && tex.startsWith(str, k - str.length())) {
                                tex = replaceCharAt(tex, k, "(");
                                for (int j = k + 1; j < tex.length(); j++) {
                                    if(!add_para) {
                                        // No non-digit was found before the last character, so the
                                        // argument runs to the end and ")" is appended, as in
                                        // "sin(30" becoming "sin(30)".
                                        if (j == tex.length() - 1) {
                                            tex += ")";
                                            add_para = true;
                                        }
                                        try {
                                            // Parsing one character is a digit test: any
                                            // non-digit, including operators, letters and '.',
                                            // throws and ends the argument.
                                            Integer.parseInt(tex.charAt(j) + "");
                                        } catch (Exception e) {
                                            // ")" goes before the first non-digit, e.g. "sin(30+2"
                                            // becomes "sin(30)+2".
                                            tex = tex.substring(0, j) +")"+tex.substring(j,tex.length());

                                            add_para = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This removes the empty pair made when the name already had brackets: "sin(30)"
            // becomes "sin((30)", then "sin()(30)", and here "sin(30)".
            tex=tex.replace("()","");
            // Inserted brackets can leave surplus ")" characters; these are dropped before
            // evaluation.
            tex=balancedString(tex);
            calculate(tex);
        }
        else {
            // The error text itself is shown, and the result panel is not opened.
            Toast.makeText(context, "" + latex, Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Replaces the single character at pos with c, which may be empty to delete it; pos must lie
     * inside the string or substring throws. Example: ("abc", 1, "") gives "ac".
     */
    public static String replaceCharAt(String s, int pos, String c) {
        return s.substring(0, pos) + c + s.substring(pos + 1);
    }
    /**
     * Any text containing one of the function_names goes to EvalEx with BigDecimal; everything
     * else goes to the double evaluator. Any exception shows "Invalid Expression" instead of a
     * result.
     */
    static void calculate(String tex)
    {
        try {
            Double result = null;
            BigDecimal value;
            boolean math_notation=false;
            // Substring matching in lower case, so "asinh" also matches "sin" and "sinh"; one
            // match is enough.
            for(int i=0;i<function_names.length;i++)
            {
                if(tex.contains(function_names[i].toLowerCase()))
                {
                    math_notation=true;
                }
            }
            if(math_notation)
            {
                Expression expression = new Expression(tex);
                value = expression.eval();
                mathview_result.setText("$$"+value.toString()+"$$");
                // The history entry is the expression, " = " and the value, and is written only
                // after evaluation succeeds.
                new DBHelper(mActivity).insertRecord(calcName, tex+" = "+value);
            }
            else
            {
                SAKET_ExtendedDoubleEvaluator calculator=new SAKET_ExtendedDoubleEvaluator();
                result=calculator.evaluate(tex);
                // A Double always prints with a decimal point, so a whole result appears as, for
                // example, 5.0.
                mathview_result.setText("$$"+result+"$$");
                new DBHelper(mActivity).insertRecord(calcName, tex+" = "+result);
            }
        }
        catch (Exception e)
        {
            // On any failure the error is logged and nothing is written to the history.
            Log.e("ArithmeticError",e.toString());
            mathview_result.setText("$$Invalid Expression$$");
        }
        // Runs after success and after failure alike, so the edit box always shows the expression
        // that was attempted.
        edit_equation.setText(tex);
    }
    /**
     * Only the counts decide: when '(' and ')' occur equally often the input is returned
     * unchanged. Otherwise each ')' with no open '(' before it is deleted, and surplus '(' are
     * kept.
     */
    public static String balancedString(String input) {
        int close = 0;
        int open = 0;
        int n = input.length();
        String sub = "";

        // Count of '(' and ')' in the input
        for (int i = 0; i < n; i++) {
            if (input.charAt(i) == '(')
                open++;
            else if (input.charAt(i) == ')')
                close++;
        }
        //if the counts differ, remove the unmatched ')'
        int sa = 0;
        // removed counts deletions so far, shifting an index in input to i - removed in sub.
        // Example: "(1))+2)" loses the ')' at input index 3 (sub index 3) and then the one at
        // index 6 (sub index 5), giving "(1)+2".
        int removed = 0;
        if (open != close) {
            sub = input;
            for (int i = 0; i < input.length(); i++) {

                char s = input.charAt(i);
                if (s == '(') {
                    sa++;
                } else if (s == ')') {
                    // sa is the number of '(' still waiting for a match at this point.
                    if (sa > 0) {
                        sa--;
                    } else {
                        sub = replaceCharAt(sub, i - removed, "");
                        removed++;
                    }
                }
            }
        }
        else {
            return input;
        }
        return sub;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied each time the activity returns to the foreground, because the system can clear
        // these flags while it is paused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * When no view has focus, getCurrentFocus returns null; the resulting exception is caught and
     * logged, so the call then does nothing.
     */
    void HideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e)
        {
            Log.e("Keyboard",e.toString());
        }
    }
}
