/*
 * Shows one of two built-in texts, chosen by the int extra, with the app's name filled into every
 * %1$s placeholder, under a title bar with a back icon.
 */
package com.dravovo.mdroid.ui;

import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.tools.AppUtils;

/**
 * Shows the user agreement (type 1) or the privacy policy (type 2), extra "type".
 */
public class AgreementActivity extends MBaseActivity {

    public static final String EXTRA_TYPE = "type";

    private static final String USER_TEXT = "欢迎使用%1$s！\n\n"
            + "一、服务内容\n%1$s为您提供万年历、黄历、天气、提醒、排班等日常工具服务。\n\n"
            + "二、账号\n您可使用手机号注册登录，请妥善保管账号，因您自身原因导致的损失由您自行承担。\n\n"
            + "三、用户行为\n您不得利用本应用从事违法违规活动，不得干扰本应用的正常运行。\n\n"
            + "四、免责\n黄历、测算等内容仅供参考娱乐；因网络、设备等不可抗力造成的服务中断，我们不承担责任。\n\n"
            + "五、协议变更\n我们可能适时修订本协议，修订后继续使用即视为同意修订后的协议。";

    private static final String PRIVACY_TEXT = "%1$s非常重视您的个人信息保护。\n\n"
            + "一、我们收集的信息\n注册登录时的手机号、昵称、头像；为提供天气服务的位置信息（需您授权）；您创建的提醒、记账等数据。\n\n"
            + "二、信息的使用\n仅用于提供和改进服务，如同步数据、推送提醒、展示当地天气。\n\n"
            + "三、信息的存储与保护\n数据保存在您的设备及我们的服务器上，我们采取合理措施防止信息泄露。\n\n"
            + "四、您的权利\n您可以查看、修改、导出个人信息，也可以注销账号。\n\n"
            + "五、权限说明\n定位、存储、相机等权限仅在相关功能使用时申请，您可随时在系统设置中关闭。";

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_activity_agreement;
    }

    @Override
    protected void initView() {
        // Only the value 2 selects the privacy text; a missing extra defaults to 1, and any other
        // number falls back to the user agreement.
        boolean privacy = getIntent().getIntExtra(EXTRA_TYPE, 1) == 2;
        setActionBarTitle(privacy ? "隐私政策" : "用户协议");
        showLeftIcon();
        TextView tv = getViewById(R.id.tv_agreement);
        // Both texts use the indexed %1$s, so the one argument fills each place where the name
        // appears.
        tv.setText(String.format(privacy ? PRIVACY_TEXT : USER_TEXT, AppUtils.getAppName(this)));
    }
}
