package com.lormelia.core.account.model;

import com.dravovo.mdroid.model.BmobInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A bill (记账): type 0 expense (支出), 1 income (收入); amount in yuan; date the day and time it
 * belongs to, in millis.
 */
@Table(name = "FinancialInfo")
public class FinancialInfo extends BmobInfo {
    @Column(name = "id", isId = true)
    public int id;

    @Column(name = "type")
    public int type;

    @Column(name = "amount")
    public double amount;

    @Column(name = "category")
    public String category;

    @Column(name = "note")
    public String note;

    @Column(name = "date")
    public long date;
}
