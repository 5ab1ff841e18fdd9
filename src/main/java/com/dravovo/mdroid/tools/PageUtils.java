/*
 * Builds the consent dialog for the user agreement and privacy policy, and opens the agreement
 * screen. The dialog text is a spannable string whose clickable labels call openAgreement with
 * type 1 or 2, which passes the type in a Bundle to AgreementActivity through Tools.openActivity.
 * The two buttons report the choice by posting an AgreementEvent on the default EventBus, so
 * something must subscribe to it to react.
 */
package com.dravovo.mdroid.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.ui.AgreementActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The user agreement and privacy policy: consent dialog and reading screen.
 */
public class PageUtils {

    /**
     * Consent dialog, not cancellable; it links the user agreement and/or the privacy policy.
     * Agreeing posts AgreementEvent(true), refusing AgreementEvent(false).
     */
    public static void showAgreementDialog(Context ctx, boolean showUser, boolean showPrivacy) {
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用" + AppUtils.getAppName(ctx)
                + "！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读");
        if (showUser) {
            appendLink(text, ctx, "《用户协议》", 1);
        }
        // The joining word appears only when both links are shown, so a single link reads without
        // a dangling conjunction.
        if (showUser && showPrivacy) {
            text.append("和");
        }
        if (showPrivacy) {
            appendLink(text, ctx, "《隐私政策》", 2);
        }
        text.append("，您同意并接受全部条款后方可开始使用。");
        TextView tv = new TextView(ctx);
        int pad = ScreenUtils.dp2px(ctx, 20);
        tv.setPadding(pad, pad / 2, pad, 0);
        tv.setTextSize(14);
        tv.setText(text);
        // Without LinkMovementMethod the ClickableSpans would still be drawn, but taps on them
        // would not reach onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Because the dialog cannot be cancelled, back presses and outside taps do not close it;
        // the user has to press one of the two buttons, and each button posts an event.
        new AlertDialog.Builder(ctx)
                .setTitle("用户协议和隐私政策")
                .setView(tv)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    dialog.dismiss();
                    EventBus.getDefault().post(new MDroidEvent.AgreementEvent(true));
                })
                .setNegativeButton("不同意", (dialog, which) -> {
                    dialog.dismiss();
                    EventBus.getDefault().post(new MDroidEvent.AgreementEvent(false));
                })
                .show();
    }

    /** type 1: user agreement, 2: privacy policy. */
    public static void openAgreement(Context ctx, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(AgreementActivity.EXTRA_TYPE, type);
        Tools.openActivity(ctx, AgreementActivity.class, bundle);
    }

    private static void appendLink(SpannableStringBuilder text, Context ctx, String label, int type) {
        // The span covers only the appended label, from the length before the append to the length
        // after it; EXCLUSIVE_EXCLUSIVE keeps text appended later outside the link.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreement(ctx, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
