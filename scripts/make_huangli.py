#!/usr/bin/env python3
"""Writes src/main/assets/db/huangli.zip holding huangli.db, one almanac row a day for 2024-2030.

The day 干支, 冲 and 煞 follow the traditional 60-day cycle (2000-01-01 was 戊午). The 宜/忌
items, the 吉神/凶神 and the 黄道 flag are PLACEHOLDER data, picked from fixed lists by a rule on
the day number; they are not a real almanac. Schema: see the comment at the top of
com.lormelia.core.utils.CalendarCardUtil.
"""
import datetime
import os
import sqlite3
import tempfile
import zipfile

STEMS = "甲乙丙丁戊己庚辛壬癸"
BRANCHES = "子丑寅卯辰巳午未申酉戌亥"
ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪"
SHA = {0: "南", 4: "南", 8: "南", 2: "北", 6: "北", 10: "北", 11: "西", 3: "西", 7: "西", 5: "东", 9: "东", 1: "东"}
YI = ["祭祀", "祈福", "求嗣", "出行", "嫁娶", "纳采", "订盟", "开市", "交易", "立券", "纳财", "入宅",
      "移徙", "安床", "修造", "动土", "上梁", "栽种", "牧养", "沐浴", "扫舍", "会亲友", "开光", "求医"]
JI = ["诸事不宜", "安葬", "破土", "开仓", "出火", "伐木", "作灶", "掘井", "词讼", "远行", "针灸",
      "置产", "开渠", "造船", "行丧", "探病"]
JISHEN = ["天德", "月德", "天恩", "母仓", "时德", "民日", "驿马", "天后", "天马", "福生", "要安", "续世"]
XIONGSHEN = ["月煞", "月虚", "血支", "天贼", "五虚", "土符", "归忌", "血忌", "天刑", "朱雀", "白虎", "勾陈"]
BASE = datetime.date(2000, 1, 1)  # 戊午, cycle number 54 (甲子 = 0)


def pick(items, n, seed, step):
    out = []
    i = seed
    while len(out) < n:
        item = items[i % len(items)]
        if item not in out:
            out.append(item)
        i += step
    return " ".join(out)


def main():
    out_dir = os.path.join(os.path.dirname(__file__), "..", "src", "main", "assets", "db")
    tmp = tempfile.mkdtemp()
    db_path = os.path.join(tmp, "huangli.db")
    db = sqlite3.connect(db_path)
    db.execute("CREATE TABLE huangli (date TEXT PRIMARY KEY, ganzhi TEXT, yi TEXT, ji TEXT, chong TEXT,"
               " jishen TEXT, xiongshen TEXT, huangdao INTEGER)")
    day = datetime.date(2024, 1, 1)
    while day.year <= 2030:
        n = (day - BASE).days
        cycle = (54 + n) % 60
        branch = cycle % 12
        opposite = (branch + 6) % 12
        yi = pick(YI, 3 + n % 4, n * 7, 5)
        ji = pick(JI, 2 + n % 3, n * 5, 3)
        db.execute("INSERT INTO huangli VALUES (?,?,?,?,?,?,?,?)", (
            day.isoformat(), STEMS[cycle % 10] + BRANCHES[branch], yi, ji,
            "冲" + ANIMALS[opposite] + "(" + STEMS[(cycle + 4) % 10] + BRANCHES[opposite] + ") 煞" + SHA[branch],
            pick(JISHEN, 3, n * 3, 5), pick(XIONGSHEN, 3, n * 2, 7), 1 if n % 12 in (0, 1, 4, 5, 7, 10) else 0))
        day += datetime.timedelta(days=1)
    db.commit()
    db.execute("VACUUM")
    db.close()
    os.makedirs(out_dir, exist_ok=True)
    with zipfile.ZipFile(os.path.join(out_dir, "huangli.zip"), "w", zipfile.ZIP_DEFLATED, compresslevel=9) as z:
        z.write(db_path, "huangli.db")


if __name__ == "__main__":
    main()
