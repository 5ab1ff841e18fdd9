/*
 * Converts by way of the kind's first unit. The typed value is multiplied by its unit's factor to
 * reach that base, then divided by each other unit's factor. The kind spinner swaps the unit list
 * and clears the old result. The button lists the value in every other unit of the selected kind.
 */
package com.lormelia.core.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import java.math.BigDecimal;
import java.math.MathContext;

import org.xutils.view.annotation.ViewInject;

/**
 * 单位换算: a value in one unit of a kind (length, weight, area) shown in the kind's other units.
 */
public class UnitActivity extends BaseActivity {

    private static final String[] KINDS = {"长度", "重量", "面积"};
    /**
     * Rows line up with KINDS and FACTORS, and each unit sits at the same index as its factor.
     */
    private static final String[][] UNITS = {
            {"米", "千米", "厘米", "毫米", "市尺", "英尺", "英寸", "英里"},
            {"千克", "克", "吨", "斤", "两", "磅", "盎司"},
            {"平方米", "平方千米", "公顷", "亩", "平方厘米", "平方英尺", "英亩"}};
    /** Each unit in the kind's first unit. */
    private static final double[][] FACTORS = {
            {1, 1000, 0.01, 0.001, 1 / 3.0, 0.3048, 0.0254, 1609.344},
            {1, 0.001, 1000, 0.5, 0.05, 0.45359237, 0.028349523125},
            {1, 1e6, 1e4, 1e4 / 15, 1e-4, 0.09290304, 4046.8564224}};

    @ViewInject(R.id.sp_unit_kind)
    private Spinner sp_unit_kind;
    @ViewInject(R.id.sp_unit_from)
    private Spinner sp_unit_from;
    @ViewInject(R.id.et_unit_value)
    private EditText et_unit_value;
    @ViewInject(R.id.btn_unit_convert)
    private Button btn_unit_convert;
    @ViewInject(R.id.tv_unit_result)
    private TextView tv_unit_result;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_unit;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("单位换算");
        sp_unit_kind.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, KINDS));
        // Starts with the length units, matching the kind spinner's first entry.
        sp_unit_from.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, UNITS[0]));
        sp_unit_kind.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A fresh adapter resets the unit selection to the first unit of the new kind.
                sp_unit_from.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, UNITS[position]));
                tv_unit_result.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btn_unit_convert.setBackgroundColor(CoreAppData.getThemeColor());
        btn_unit_convert.setOnClickListener(v -> convert());
    }

    private void convert() {
        String value = et_unit_value.getText().toString().trim();
        // A lone dot passes the empty check but Double.parseDouble rejects it, so it is caught
        // here too.
        if (value.equals("") || value.equals(".")) {
            MToast.showShort(mContext, "请输入数值");
            return;
        }
        int kind = sp_unit_kind.getSelectedItemPosition();
        int from = sp_unit_from.getSelectedItemPosition();
        // Example: 3 市尺 becomes 3 × 1/3 = 1 metre in the base unit.
        double base = Double.parseDouble(value) * FACTORS[kind][from];
        String text = value + UNITS[kind][from] + " 等于：";
        for (int i = 0; i < UNITS[kind].length; i++) {
            // The source unit is left out of the list.
            if (i != from) {
                // Rounded to eight significant digits and printed without an exponent or trailing
                // zeros: 1 metre in 英尺 is 1 / 0.3048 = 3.28083989501…, shown as 3.2808399.
                text += "\n" + new BigDecimal(base / FACTORS[kind][i]).round(new MathContext(8)).stripTrailingZeros().toPlainString()
                        + " " + UNITS[kind][i];
            }
        }
        tv_unit_result.setText(text);
    }
}
