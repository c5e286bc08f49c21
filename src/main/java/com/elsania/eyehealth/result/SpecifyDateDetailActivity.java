/*
 * Reads the date from the intent, asks LitePal for records of DataCenter's current plan where any
 * of the five examine-date columns equals it, and builds one list line per record naming each
 * check whose date matches. The title shows the date, the clear-data button is hidden and the back
 * icon finishes the screen.
 */
package com.elsania.eyehealth.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.database.ScreeningPlanInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Lists the current plan's records examined on the date passed under SPECIFIED_DATE: one line per
 * record with the student's name, card and the checks done that day.
 */
public class SpecifyDateDetailActivity extends AppCompatActivity {

    /** Check names, in the order of the dates read in onCreate. */
    private static final int[] CHECK_NAMES = {R.string.task_vision, R.string.task_diopter,
            R.string.task_slit_lamp, R.string.task_bio, R.string.task_xsrs};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specify_date_detail);
        // Compared as plain text, so a stored date matches only when it is written exactly like
        // this string.
        String date = getIntent().getStringExtra("SPECIFIED_DATE");

        ((TextView) findViewById(R.id.title_tv_title)).setText(getString(R.string.specify_date_detail, date));
        findViewById(R.id.title_tv_clear_data).setVisibility(View.GONE);
        findViewById(R.id.title_rl_icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String planCode = DataCenter.getInstance().getCurrentPlanCode();
        // One query covers all five checks, so a record appears once even when several of its
        // checks share the date.
        List<ScreeningPlanInfoModel> dataList = LitePal.where("planCode = ? and (versionExamineDate = ? or diopterExamineDate = ? or slitLampExamineDate = ? or bioExamineDate = ? or xsRsExamineDate = ?)",
                planCode, date, date, date, date, date).find(ScreeningPlanInfoModel.class);
        List<String> lines = new ArrayList<>();
        for (ScreeningPlanInfoModel model : dataList) {
            // This order must match CHECK_NAMES, since the index i picks both the date and the
            // check's name.
            String[] dates = {model.getVersionExamineDate(), model.getDiopterExamineDate(),
                    model.getSlitLampExamineDate(), model.getBioExamineDate(), model.getXsRsExamineDate()};
            // Example: with vision and bio matching, the line becomes "Name  Card  <vision>
            // <bio>": two spaces, the card, then a space plus one more before each check name.
            StringBuilder line = new StringBuilder(model.getStudentName() + "  " + model.getStudentCard() + " ");
            for (int i = 0; i < dates.length; i++) {
                // TextUtils.equals treats two nulls as equal and null against text as different,
                // so an unset date never matches a date that was passed.
                if (TextUtils.equals(dates[i], date)) {
                    line.append(' ').append(getString(CHECK_NAMES[i]));
                }
            }
            lines.add(line.toString());
        }
        ((ListView) findViewById(R.id.lv_date_detail)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
