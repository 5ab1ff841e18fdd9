package com.dravovo.mdroid.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ResourceUtils {

    /** Resource id by type and name in the app package, 0 when there is none. */
    public static int getIdByName(Context ctx, String defType, String name) {
        return ctx.getResources().getIdentifier(name, defType, ctx.getPackageName());
    }

    /** Whole asset as UTF-8 text. */
    public static String getTextFromAssets(Context ctx, String fileName) throws IOException {
        try (InputStream in = ctx.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtil.copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
