package me.zenvatra.locationaddressparser;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the region data from the assets: the province/city/area list, and one town file per area
 * at town/&lt;areaId&gt;.json.
 */
public class AssetsFileReader {

    public static String readJsonFile(Context context, String name) {
        return read(context, name);
    }

    /**
     * An area without a town file gives "".
     */
    public static String readTownFile(Context context, String areaId) {
        return read(context, "town/" + areaId + ".json");
    }

    private static String read(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
