/*
 * Shows the saved history of one calculator, chosen by the calcName intent extra, and lets the
 * user clear it. onCreate loads the entries from DBHelper, reverses their order and shows them
 * through HistoryAdapter, or shows a one-line placeholder list when there are none. The delete
 * button removes the stored records and swaps in the placeholder. A banner ad sits in the bottom
 * container, and onResume hides the system bars each time the screen comes back.
 */
package com.utilities.allinonecalc.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.utilities.allinonecalc.ADHelper;
import com.utilities.allinonecalc.R;
import com.utilities.allinonecalc.adapter.HistoryAdapter;
import com.utilities.allinonecalc.processes.DBHelper;

import java.util.ArrayList;
import java.util.Collections;

import static com.utilities.allinonecalc.CalcUtils.h;
import static com.utilities.allinonecalc.CalcUtils.w;

public class HistoryActivity extends AppCompatActivity {

    HistoryAdapter adapter;
    ListView lv;
    TextView title, tv_delete;
    RelativeLayout lay_delete;
    LinearLayout lay_history_list;
    public ImageView deleteHistory;
    /**
     * list holds the real entries and EmptyList holds only the placeholder text, so list.isEmpty()
     * separates a real row from the placeholder.
     */
    ArrayList<String> list;
    DBHelper dbHelper;
    String calcName = "";
    ArrayList<String> EmptyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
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
        LinearLayout linearLayout = findViewById(R.id.adView);
        // The ad container's minimum height is one eleventh of the screen height; for example, a
        // screen 2200 px tall gives 200 px.
        linearLayout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(2, this, linearLayout);
        lv = findViewById(R.id.listView);
        deleteHistory = findViewById(R.id.deleteHistory);
        title = findViewById(R.id.txtTitle);
        lay_delete = findViewById(R.id.lay_delete);
        tv_delete = findViewById(R.id.tv_delete);
        lay_history_list = findViewById(R.id.lay_history_list);
        dbHelper = new DBHelper(this);
        // calcName decides both which records are shown and which records the delete button
        // removes.
        calcName = getIntent().getStringExtra("calcName");
        list = dbHelper.showHistory(calcName);
        Collections.reverse(list);
        EmptyList.clear();
        EmptyList.add("There is no history yet");
        if (!list.isEmpty())
            adapter = new HistoryAdapter(this, list);
        else
            adapter = new HistoryAdapter(this, EmptyList);
        lv.setAdapter(adapter);
        deleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list is emptied in memory as well as in the database, so the item-click check
                // below ignores taps on the placeholder that follows.
                list.clear();
                dbHelper.deleteRecords(calcName);
                adapter = new HistoryAdapter(HistoryActivity.this, EmptyList);
                lv.setAdapter(adapter);
            }
        });
        setLayout();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder row is not a history entry, so taps do nothing while list is
                // empty. Otherwise position matches list because the adapter was built from it,
                // and the tapped entry's full text is shown.
                if (!list.isEmpty())
                    Toast.makeText(HistoryActivity.this, "" + list.get(position), Toast.LENGTH_LONG).show();
            }
        });
    }

    void setLayout() {
        // Centres the delete button above the bottom edge and pins lay_delete to the bottom. The
        // list gets a bottom padding of h(140), slightly more than lay_delete's h(136) height, so
        // the end of the list clears the delete bar.
        RelativeLayout.LayoutParams para3 = new RelativeLayout.LayoutParams(w(163), w(163));
        para3.setMargins(0, 0, 0, w(55));
        para3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        para3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        deleteHistory.setLayoutParams(para3);

        RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(w(1080), h(136));
        para2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lay_delete.setLayoutParams(para2);
        tv_delete.setPadding(0, 0, 0, h(5));
        lay_history_list.setPadding(0, 0, 0, h(140));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive sticky mode needs KITKAT or later. Applying the flags again on each resume
        // hides the status and navigation bars after the screen returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
