/*
 * Static helpers for text parsing, hashing and request signing, audio files, bitmaps, device
 * detection and opening an app-store review page. Request signing chains together:
 * buildSignedQuery sorts and joins the parameters, appends the MD5 of the package signing
 * certificate from getSignatureMd5 (which reads it through getPackageSignatures and
 * bytesToLowerHex), then signs the result with signHmacSha1 using MyApplication.hmacKey.
 * getDeviceUuid combines buildDeviceFingerprint with a serial number, the WLAN MAC address or
 * ANDROID_ID, and can produce a value only once per process because of the static
 * deviceIdGenerated flag. openAppStoreComment chooses an intent from the getRomBrand tag, and some
 * branches check getAppVersionCode or call launchMarketIntent.
 */
package app.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brineria.rjbczbdc.application.MyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.word.core.ui.ToastUtil;
import androidx.core.content.ContextCompat;

/**
 * Every member is static, and deviceIdGenerated is the only mutable state, shared by all callers
 * in the process.
 */
public class AppUtils {

    /*
     * 判断是否为数字
     * */
    public static boolean isNumberLike(String str) {
        // Decides whether a token can serve as an item number, such as a chapter or unit label;
        // splitAtNumeral relies on it to find where a title splits.
        boolean isPassed = false;
        if (
                str.equals("I") ||
                str.equals("II") ||
                str.equals("III") ||
                str.equals("IV") ||
                str.equals("V") ||
                str.equals("VI") ||
                str.equals("Ⅰ") ||
                str.equals("Ⅱ") ||
                str.equals("Ⅲ") ||
                str.equals("Ⅳ") ||
                str.equals("Ⅴ") ||
                str.equals("Ⅵ") ||
                str.equalsIgnoreCase("one") ||
                str.equalsIgnoreCase("two") ||
                str.equalsIgnoreCase("three") ||
                str.equalsIgnoreCase("four") ||
                str.equalsIgnoreCase("five") ||
                str.equalsIgnoreCase("six") ||
                str.equalsIgnoreCase("seven") ||
                str.equalsIgnoreCase("eight") ||
                str.equalsIgnoreCase("nine") ||
                str.equalsIgnoreCase("ten")
        ) {
            isPassed = true;
        } else {
            // Any single uppercase character passes, so "B" or "X" counts as a numeral just like
            // "I" or "V".
            if (str.length() == 1 && Character.isUpperCase(str.charAt(0))) {
                isPassed = true;
            } else {
                // Hyphens, commas and parentheses are removed before the digit check, so "(12)",
                // "1-3" and "1,000" all pass; an empty string, or one made only of these
                // characters, also returns true because the loop never runs.
                String tmp = str.replace("-", "");
                tmp = tmp.replace(",", "");
                tmp = tmp.replace("(", "");
                tmp = tmp.replace(")", "");
                for (int i = 0; i < tmp.length(); i++) {
                    if (!Character.isDigit(tmp.charAt(i))) return false;
                }
                isPassed = true;
            }
        }
        return isPassed;
    }

    /**
     * Splits a title at the first numeral-like token found in word positions 2 to 4 and returns
     * [head, numeral, rest], [head, numeral] when the numeral is the last word, or a one-element
     * list holding the input unchanged when no split applies.
     */
    public static ArrayList<String> splitAtNumeral(String str) {
        // Replacing double spaces twice turns runs of up to four spaces into one, so the split on
        // a single space below yields no empty words for such runs.
        String tmp = str.replace("  ", " ");
        tmp = tmp.replace("  ", " ");

        ArrayList<String> parts = new ArrayList<>();

        // Example: "Unit 3 Lesson one" gives [Unit, 3, Lesson, one]; elements[1] passes
        // isNumberLike, so the result is [Unit, 3, "Lesson one"].
        String[] elements = tmp.split(" ");

        // A single word is returned as is, because the final add at the end puts the untouched
        // input into the list.
        if (elements.length <= 1) {
            // 只有一个词，无需拆分
        } else if (elements.length == 2) {
            // 最后一个词是编号
            if (isNumberLike(elements[1])) {
                // Example: "Book A" gives [Book, A], since a single uppercase letter counts as a
                // numeral.
                parts.add(elements[0]);
                str = elements[1];
            }
        } else {
            // Earlier positions are checked first, so in "Part 2 Section 5" the split happens at
            // "2" and "Section 5" stays in the tail.
            if (isNumberLike(elements[1])) {
                // 第二个词是编号
                parts.add(elements[0]);
                parts.add(elements[1]);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 2; i < elements.length; i++) {
                    stringBuilder.append(elements[i]);
                    stringBuilder.append(" ");
                }
                // The tail words are rejoined with single spaces; trim drops the trailing
                // separator added after the last word.
                str = stringBuilder.toString().trim();
            } else if (elements.length == 3) {
                if (isNumberLike(elements[2])) {
                    // 最后一个词是编号
                    parts.add(elements[0] + " " + elements[1]);
                    str = elements[2];
                }
            } else if (isNumberLike(elements[2])) {
                // 第三个词是编号
                parts.add(elements[0] + " " + elements[1]);
                parts.add(elements[2]);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 3; i < elements.length; i++) {
                    stringBuilder.append(elements[i]);
                    stringBuilder.append(" ");
                }
                str = stringBuilder.toString().trim();
            } else if (elements.length == 4) {
                if (isNumberLike(elements[3])) {
                    // 最后一个词是编号
                    parts.add(elements[0] + " " + elements[1] + " " + elements[2]);
                    str = elements[3];
                }
            } else if (isNumberLike(elements[3])) {
                // 第四个词是编号
                parts.add(elements[0] + " " + elements[1] + " " + elements[2]);
                parts.add(elements[3]);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 4; i < elements.length; i++) {
                    stringBuilder.append(elements[i]);
                    stringBuilder.append(" ");
                }
                str = stringBuilder.toString().trim();
            }
        }
        // When no case matched, str is still the original argument, including any double spaces,
        // not the collapsed copy.
        parts.add(str);
        return parts;
    }

    /**
     * Each byte is masked to 0 to 255 and padded to two hex digits, so the output is twice as long
     * as the input and in upper case; for example {0x0A, 0xFF} gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        for (byte aByte : bytes) {
            String hexString = Integer.toHexString(aByte & 0xFF);
            if (hexString.length() == 1) {
                buf.append("0");
            }
            buf.append(hexString);
        }
        return buf.toString().toUpperCase();
    }

    /**
     * Hashes the text's bytes in the platform default charset and returns 40 uppercase hex
     * characters, or an empty string if the SHA-1 provider is unavailable.
     */
    public static String sha1(String strText) {
        byte[] byteArray = null;
        MessageDigest algorithm = null;
        try {
            algorithm = MessageDigest.getInstance("SHA-1");
            algorithm.update(strText.getBytes());
            byteArray = algorithm.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (byteArray != null) {
            return bytesToHex(byteArray);
        } else {
            return "";
        }
    }

    /**
     * Returns the Base64 HMAC-SHA1 of value keyed with key, both UTF-8 encoded; flag 1 also
     * URL-encodes it so that '+', '/' and '=' survive in a query string.
     */
    public static String signHmacSha1(String value, String key, int flag) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT inserts line breaks, so CR and LF are removed to keep the signature on
        // one line.
        String result = Base64.encodeToString(rawHmac, Base64.DEFAULT).replaceAll("[\r\n]", "");
        if (flag == 1) {
            result = URLEncoder.encode(result, "UTF-8");
        }
        return result;
    }

    /**
     * Returns null for a null or empty package name or for a package that is not installed;
     * otherwise returns the certificates reported by PackageManager.
     */
    public static Signature[] getPackageSignatures(Context context, String packageName) {
        PackageInfo pack = null;
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pack = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {

        }
        Signature[] signatures = null;
        if (pack != null) {
            signatures = pack.signatures;
        }
        return signatures;
    }

    /**
     * Returns -1 when the package is not installed; from API 28 the long version code is used, and
     * older releases use the int field.
     */
    public static long getAppVersionCode(Context context, String appPackageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        long versionCode = -1L;
        try {
            packInfo = packageManager.getPackageInfo(appPackageName, PackageManager.GET_META_DATA);
            if (packInfo != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packInfo.getLongVersionCode();
                } else {
                    versionCode = packInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return versionCode;
    }

    /**
     * Writes a 44-byte WAV header for raw 16-bit mono 16 kHz PCM and then copies the PCM bytes
     * after it; any failure returns false and can leave a partial destination file.
     */
    public static boolean convertPcmToWav(String srcPath, String destPath, boolean deletePcmFile) {
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            return false;
        }
        int totalSize = (int) srcFile.length();
        // 单声道、16位、16000Hz 的 WAV 头
        WavWriter wavWriter = new WavWriter();
        // RIFF chunk size is the data length plus 36: 4 bytes for the format tag, 24 for the fmt
        // chunk (an 8-byte header and 16-byte body) and 8 for the data chunk header.
        wavWriter.chunkSize = totalSize + 36;
        wavWriter.fmtChunkSize = 16;
        wavWriter.bitsPerSample = 16;
        wavWriter.numChannels = 1;
        wavWriter.audioFormat = 1;
        wavWriter.sampleRate = 16000;
        // blockAlign is channels times bits per sample over 8, here 1 × 16 / 8 = 2 bytes per
        // frame, so byteRate is 2 × 16000 = 32000 bytes per second.
        wavWriter.blockAlign = (short) (1 * 16 / 8);
        wavWriter.byteRate = wavWriter.blockAlign * 16000;
        wavWriter.dataSize = totalSize;

        byte[] wavHeadBuffer;
        try {
            wavHeadBuffer = wavWriter.toBytes();
        } catch (IOException ioException) {
            String errorMessage = ioException.getMessage();
            if (errorMessage != null) {
                Log.e("PcmToWav", errorMessage);
            } else {
                Log.e("PcmToWav", "NULL MESSAGE");
            }
            return false;
        }

        // A canonical PCM WAV header is exactly 44 bytes; any other length means the header fields
        // would not line up, so the conversion stops.
        if (wavHeadBuffer.length != 44) {
            return false;
        }
        File destFile = new File(destPath);
        // An existing destination is deleted first, and failing to delete it aborts the conversion
        // instead of writing over it.
        if (destFile.exists()) {
            if (!destFile.delete()){
                return false;
            }
        }
        // try-with-resources closes both streams, and closing flushes the buffered output, before
        // the source may be deleted below.
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(destPath));
             InputStream in = new BufferedInputStream(new FileInputStream(srcFile))) {
            byte[] buffer = new byte[1024 * 4];
            os.write(wavHeadBuffer, 0, wavHeadBuffer.length);
            int readSize;
            while ((readSize = in.read(buffer)) != -1) {// pcm读取流
                os.write(buffer, 0, readSize);
            }
        } catch (IOException exception) {
            String errorMessage = exception.getMessage();
            if (errorMessage != null) {
                Log.e("PcmToWav", errorMessage);
            } else {
                Log.e("PcmToWav", "NULL MESSAGE");
            }
            return false;
        }
        // The source PCM is deleted only after a complete copy; if the delete fails the method
        // returns false even though the WAV was written.
        if (deletePcmFile) {
            if (!srcFile.delete()){
                return false;
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault());
        Log.i("PcmToWav", "makePCMFileToWAVFile  success!" + simpleDateFormat.format(new Date()));
        return true;
    }

    /**
     * Renders a drawable resource into a new ARGB bitmap of the given size; with setShadow a white
     * background is filled behind the icon first.
     */
    public static Bitmap createIconBitmap(final Context context,
                                          final int drawableID,
                                          final int width,
                                          final int height, final boolean setShadow) {
        final Drawable icon = ContextCompat.getDrawable(context, drawableID);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        int mWidth = width;
        int mHeight = height;

        if (width < 0)
            mWidth = canvas.getWidth();
        if (height < 0)
            mHeight = canvas.getHeight();

        // If the resource cannot be loaded, the transparent blank bitmap is returned.
        if (icon != null) {
            if (setShadow) {
                final Paint shadowPaint = new Paint();
                shadowPaint.setAntiAlias(true);
                shadowPaint.setDither(true);
                shadowPaint.setColor(0xFFFFFFFF);
                // From API 21 the background has rounded corners with radii 30% of each side, so a
                // 100×100 icon gets 30 px corners; older releases fill a plain rectangle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    canvas.drawRoundRect(0, 0, mWidth, mHeight, mWidth * 0.3f, mHeight * 0.3f, shadowPaint);
                else
                    canvas.drawRect(0, 0, mWidth, mHeight, shadowPaint);
            }
            icon.setBounds(0, 0, mWidth, mHeight);
            icon.draw(canvas);
        }
        return bitmap;
    }


    /**
     * Parses a yyyy-MM-dd date and compares it with today's date, which is formatted and parsed
     * back so that its time of day is midnight; today itself is therefore not "before", and
     * unparseable input returns false.
     */
    public static boolean isDateBeforeToday(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        boolean result = false;
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
            Date today = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            result = date.before(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 生成大小为min~max的随机数
     * */
    public static int randomInt(int min, int max) {
        // The result lies in [min, max), with max excluded; for example min 1 and max 4 yields 1,
        // 2 or 3, and max not greater than min returns 0.
        Random random = new Random();
        if (max > min) {
            return random.nextInt(max - min) + min;
        } else {
            return 0;
        }
    }

    /**
     * Draws b2 centred on a copy of b1, scaled so that it covers ratio of b1's width and height;
     * b1 null returns null, and b2 null returns b1 itself rather than a copy.
     */
    public static Bitmap overlayBitmap(Bitmap b1, Bitmap b2, float ratio) {
        if (b1 == null) return null;
        if (b2 == null) return b1;
        // A ratio outside 0 to 1 falls back to 0.2.
        if (ratio < 0 || ratio > 1) {
            ratio = 0.2f;
        }
        int w1 = b1.getWidth();
        int h1 = b1.getHeight();
        int w2 = b2.getWidth();
        int h2 = b2.getHeight();

        float rw = w1 * ratio;
        float rh = h1 * ratio;

        Bitmap bitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(b1, 0, 0, null);
        // Scaling about b1's centre keeps b2 centred. Example: b1 200×200, b2 100×100, ratio 0.2
        // gives a scale of 40/100 = 0.4, b2 is drawn at (50, 50), and it ends up as a 40×40 image
        // centred at (100, 100).
        canvas.scale(rw / w2, rh / h2, w1 / 2.0f, h1 / 2.0f);
        canvas.drawBitmap(b2, w1 / 2 - w2 / 2, h1 / 2 - h2 / 2, null);
        return bitmap;
    }

    /**
     * Tests run in order and the first match returns true: a large or xlarge screen layout, TV or
     * watch UI mode, a smallest width of 600 dp or more, and finally a physical diagonal of 7
     * inches or more.
     */
    public static boolean isTablet(Context context) {
        boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isTablet) {
            return true;
        }
        //判断是否是TV或手表
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        isTablet = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_WATCH;
        if (isTablet) {
            return true;
        }
        //判断尺寸是否是平板
        int sw = context.getResources().getConfiguration().smallestScreenWidthDp;
        //当前设备的最小宽度不小于600dp时算作平板
        if (sw >= 600) {
            return true;
        }
        //通过尺寸计算设备类型
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by dpi give the size in inches. For example, 1080×1920 at 400 dpi gives
        // 2.7 and 4.8 inches, a diagonal of about 5.5, so the result is false.
        float x = dm.widthPixels / (dm.xdpi);
        float y = dm.heightPixels / (dm.ydpi);
        double screenInches = Math.sqrt(x * x + y * y);
        // 大于7尺寸的被认为是平板
        isTablet = screenInches >= 7.0;
        return isTablet;
    }

    /**
     * Returns the lowercase hex MD5 of the first signing certificate of a fixed package name; if
     * the package or certificates are missing, the exception is swallowed and an empty string is
     * returned.
     */
    public static String getSignatureMd5() {
        String md5signature = "";
        Signature[] sigs = getPackageSignatures(MyApplication.getInstance().getApplicationContext(), "com.example.wordbook");
        try {
            Signature sign = sigs[0];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = sign.toByteArray();
            md5.update(bytes);
            byte[] digest = md5.digest();
            md5signature = bytesToLowerHex(digest);
        } catch (Exception e) {
        }
        return md5signature;
    }

    /**
     * 字节数组转16进制字符串
     *
     * @param bytes byte[]
     * @return String
     */
    public static String bytesToLowerHex(byte[] bytes) {
        // Unlike bytesToHex, this returns null for null input and produces lowercase digits; for
        // example {0x0A, 0xFF} gives "0aff".
        if (bytes ==null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String s = Integer.toString(0xFF & bytes[i], 16);
            if (s.length() == 1) {
                // 首位为0则补0
                s = "0" + s;
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Builds the signature source from parameters sorted by key, leaving out any "signal" key and
     * any empty value; all == 1 returns a full query string with the signature appended, and any
     * other value returns only the raw Base64 signature.
     */
    public static String buildSignedQuery(Map<String, String> parameter,int all) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // TreeMap orders keys by natural string order, so the signed string does not depend on the
        // iteration order of the caller's map.
        Map<String, String> sortedParams = new TreeMap<>(parameter);
        Set<Map.Entry<String, String>> entrys = sortedParams.entrySet();

        StringBuilder joinedStr = new StringBuilder();
        String key, value;

        for (Map.Entry<String, String> param : entrys) {
            key = param.getKey();
            value = param.getValue();
            if (key.equals("signal") || value.equals("")) {
                continue;
            }
            // Every kept pair ends with '&'. Example: {b=2, a=1, signal=x} gives "a=1&b=2&", and
            // the signature source becomes "a=1&b=2&appsignature=<md5>".
            joinedStr.append(key).append("=").append(value).append("&");
        }
        String unsignedStr = joinedStr.toString();
        String appSignature = getSignatureMd5();
        String signSource = unsignedStr + "appsignature=" + appSignature;

        // Passing all as the flag means the signature is URL-encoded exactly when the full query
        // form is returned.
        String res = signHmacSha1(signSource, MyApplication.hmacKey,all);
        if(all==1) {
            // unsignedStr already ends with '&', so the example above returns
            // "?a=1&b=2&&signal=<encoded>".
            return "?" + unsignedStr + "&signal=" + res;
        }
        else{
            return res;
        }
    }

    /**
     * Maps the lowercase Build.BRAND to a fixed tag string; some different brand values share one
     * tag, and an unknown or null brand gives an empty string, which openAppStoreComment treats as
     * the generic case.
     */
    public static String getRomBrand() {
        String romBrand = "";
        String brand = Build.BRAND;
        if (brand != null) {
            switch (brand.toLowerCase()) {
                case "oneplus":
                    romBrand = "isOnePlus";
                    break;
                case "realme":
                    romBrand = "isRealme";
                    break;
                case "huawei":
                case "nova":
                    romBrand = "isHuawei";
                    break;
                case "harmony":
                    romBrand = "isHarmony";
                    break;
                case "honor":
                    romBrand = "isHonor";
                    break;
                case "oppo":
                    romBrand = "isOppo";
                    break;
                case "xiaomi":
                case "redmi":
                    romBrand = "isXiaomi";
                    break;
                case "vivo":
                    romBrand = "isVivo";
                    break;
                case "meizu":
                    romBrand = "isMeizu";
                    break;
                case "samsung":
                    romBrand = "isSamsung";
                    break;
                case "lenovo":
                    romBrand = "isLenovo";
                    break;
                case "smartisan":
                    romBrand = "isChuizi";
                    break;
                case "zte":
                    romBrand = "isZte";
                    break;
                case "letv":
                case "lemobile":
                    romBrand = "isLetv";
                    break;
                case "sony":
                    romBrand = "isSony";
                    break;
                case "lg":
                    romBrand = "isLg";
                    break;
                case "htc":
                    romBrand = "isHtc";
                    break;
                case "coolpad":
                    romBrand = "isCoolpad";
                    break;
            }
        }
        return romBrand;
    }

    // 判断是否为华为鸿蒙OS系统
    public static boolean isHarmonyOs() {
        // The platform class is looked up by reflection, so any missing class, missing method,
        // null result or other Throwable simply returns false.
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // For a static method invoke ignores its receiver, so passing the Class object works.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    // 根据设备信息生成指纹字符串
    public static String buildDeviceFingerprint() {
        // Builds a short string of hex digits, one per available build property, each the
        // property's length modulo 16; a property of length 18 gives "2".
        String[] abis = Build.SUPPORTED_ABIS;
        StringBuilder len_abi = null;
        try {
            len_abi = new StringBuilder();
            // The ABI names are concatenated; for example "arm64-v8a", "armeabi-v7a" and "armeabi"
            // give a length of 27 and the digit "b". If the array is null, the loop throws,
            // len_abi is set to null and that digit is skipped.
            for (String value : abis) {
                len_abi.append(value);
            }
        } catch (Exception exception) {
            len_abi = null;
        }

        StringBuilder appSignature = new StringBuilder();
        if (Build.BOARD != null) {
            appSignature.append(Integer.toHexString(Build.BOARD.length() % 16));
        }
        if (Build.BRAND != null) {
            appSignature.append(Integer.toHexString(Build.BRAND.length() % 16));
        }
        if (len_abi != null) {
            appSignature.append(Integer.toHexString(len_abi.length() % 16));
        }
        if (Build.DEVICE != null) {
            appSignature.append(Integer.toHexString(Build.DEVICE.length() % 16));
        }
        if (Build.MANUFACTURER != null) {
            appSignature.append(Integer.toHexString(Build.MANUFACTURER.length() % 16));
        }
        if (Build.MODEL != null) {
            appSignature.append(Integer.toHexString(Build.MODEL.length() % 16));
        }
        if (Build.PRODUCT != null) {
            appSignature.append(Integer.toHexString(Build.PRODUCT.length() % 16));
        }
        if (Build.DISPLAY != null) {
            appSignature.append(Integer.toHexString(Build.DISPLAY.length() % 16));
        }
        if (Build.ID != null) {
            appSignature.append(Integer.toHexString(Build.ID.length() % 16));
        }
        if (Build.FINGERPRINT != null) {
            appSignature.append(Integer.toHexString(Build.FINGERPRINT.length() % 16));
        }
        return appSignature.toString();
    }

    // 唯一ID生成器
    public static Boolean deviceIdGenerated = false;

    /**
     * Only the first call in a process returns a UUID, and every later call returns an empty
     * string because the static flag is set before any work is done.
     */
    public static String getDeviceUuid(Context context) {
        // 已生成过则返回空串
        if (deviceIdGenerated) {
            return "";
        } else {
            deviceIdGenerated = true;
        }
        // 第一部分：我们使用Build类的一些信息
        String m_szDevIDShort = buildDeviceFingerprint();
        // 第二部分：获取设备唯一序列号
        String m_szAndroidID = "kaouyu";
        // Below API 26 the ID is Build.SERIAL, read by reflection, with the WLAN MAC prefixed when
        // one is found; from API 26 ANDROID_ID is read through the settings provider instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Android 8.0 以下版本
            String m_szLongID = "serial";
            try {
                Field SERIAL = Build.class.getField("SERIAL");
                Object value = SERIAL.get(null);
                m_szLongID = null != value ? value.toString() : "kaouyu";
            } catch (Exception ignored) {
            }
            String m_szWLANMAC = getWlanMacAddress();
            if (!TextUtils.isEmpty(m_szWLANMAC)) {
                m_szLongID = m_szWLANMAC + m_szLongID;
            }
            m_szAndroidID = m_szLongID;
        } else {
            m_szAndroidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // Both halves fall back to fixed literals when empty, so hashCode always has a non-null
        // string to work on.
        if (TextUtils.isEmpty(m_szDevIDShort)) {
            m_szDevIDShort = "PsuedoID";
        }
        if (TextUtils.isEmpty(m_szAndroidID)) {
            m_szAndroidID = "kaouyu";
        }

        // The two 32-bit hash codes are widened to 64-bit longs for the high and low halves of the
        // UUID, so the same inputs always give the same UUID.
        return new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode()).toString();
    }

    /**
     * Joins language, OS release, model and brand with '#'; when isHarmonyOs is true, a fixed
     * marker followed by Build.DISPLAY is appended.
     */
    public static String getDeviceInfo() {
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append(Locale.getDefault().getLanguage()).append("#");
        deviceInfo.append(Build.VERSION.RELEASE).append("#");
        deviceInfo.append(Build.MODEL).append("#");
        deviceInfo.append(Build.BRAND);
        if (isHarmonyOs()) {
            deviceInfo.append("#HarmonyOS").append(getBuildDisplay());
        }
        return deviceInfo.toString();
    }

    /**
     * 获取WLAN MAC地址
     *
     * @return WLAN MAC地址
     */
    public static String getWlanMacAddress() {
        // Scans the interfaces for one named exactly "wlan0" and formats its hardware address as
        // colon-separated lowercase hex pairs, such as "0a:1b:..."; it returns null if no such
        // interface exists or enumeration throws SocketException.
        String mac = null;
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface nif = enumeration.nextElement();
                if (nif.getName().equals("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    StringBuilder res1 = new StringBuilder();
                    String temp = Integer.toHexString(macBytes[0] & 0xFF);
                    if (temp.length() == 1) {
                        res1.append('0');
                    }
                    res1.append(temp);

                    for (int ix = 1; ix < macBytes.length; ix++) {
                        res1.append(':');
                        temp = Integer.toHexString(macBytes[ix] & 0xFF);
                        if (temp.length() == 1) {
                            res1.append('0');
                        }
                        res1.append(temp);
                    }
                    mac = res1.toString();
                    break;
                }
            }
        } catch (SocketException ignored) {

        }
        return mac;
    }

    // 通过指定的应用市场打开链接
    public static boolean launchMarketIntent(Activity mContext, Uri marketUri, String packName) {
        // Targets the given store package explicitly; if no activity handles the intent,
        // startActivity throws, a toast is shown and false is returned.
        try {
            //指定应用市场
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(packName);
            intent.setData(marketUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtil.show("您的手机没有安装Oppo应用市场");
            e.printStackTrace();
        }
        return false;
    }

    /*
     * 打开应用市场评论
     * */
    public static void openAppStoreComment(Activity mContext) {
        String romBrand = getRomBrand();
        if (romBrand.equals("isHuawei") || romBrand.equals("isHarmony")) {
            try {
                Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                intent.setPackage("com.huawei.appmarket");
                intent.putExtra("APP_PACKAGENAME", "com.example.wordbook");
                mContext.startActivity(intent);
            } catch (Exception exception) {
                ToastUtil.show("您的手机没有安装华为应用市场");
                exception.printStackTrace();
            }
        } else if (romBrand.equals("isHonor")) {
            try {
                Uri uri = Uri.parse("honormarket://details?id=com.example.wordbook");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception exception) {
                ToastUtil.show("您的手机没有安装荣耀应用市场");
                exception.printStackTrace();
            }
        } else if (romBrand.equals("isOppo") || romBrand.equals("isOnePlus") || romBrand.equals("isRealme")) {
            // A store package counts only if its version code is at least 84000; an app that is
            // not installed reports -1 and fails the check.
            if (getAppVersionCode(mContext, "com.heytap.market") >= 84000) {
                Uri marketUri = Uri.parse("oaps://mk/developer/comment?pkg=com.example.wordbook");
                launchMarketIntent(mContext, marketUri, "com.heytap.market");
            }
            // This check runs separately from the one above, so the generic market link is opened
            // whenever this package is below the threshold, whatever the previous check launched.
            if (getAppVersionCode(mContext, "com.oppo.market") >= 84000) {
                Uri marketUri = Uri.parse("oaps://mk/developer/comment?pkg=com.example.wordbook");
                launchMarketIntent(mContext, marketUri, "com.oppo.market");
            } else {
                try {
                    Uri uri = Uri.parse("market://details?id=com.example.wordbook");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.show("您的手机没有安装Android应用市场");
                    e.printStackTrace();
                }
            }
        } else if (romBrand.equals("isVivo")) {
            try {
                Uri uri = Uri.parse("market://details?id=com.example.wordbook&th_name=need_comment");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.bbk.appstore");
                mContext.startActivity(intent);

            } catch (Exception e) {
                ToastUtil.show("您的手机没有安装Vivo应用市场");
                e.printStackTrace();
            }
        } else if (romBrand.equals("isXiaomi")) {
            try {
                Uri uri=Uri.parse("mimarket://comments?id=com.example.wordbook");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setPackage("com.xiaomi.market");
                mContext.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show("您的手机没有安装小米应用市场");
                e.printStackTrace();
            }
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=com.example.wordbook");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show("您的手机没有安装Android应用市场");
                e.printStackTrace();
            }
        }
    }

    /**
     * Each character is independently a lowercase letter a–z or a digit 0–9, each with probability
     * one half; a length of zero or less returns an empty string.
     */
    public static String randomAlphanumeric(int length) {
        StringBuilder result = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++){
            boolean isLetter = random.nextInt(2)%2==0;
            if (isLetter) {
                // 97 是 'a' 的ASCII码，生成 a ~ z
                result.append((char) (random.nextInt(26) + 97));
            }
            else{
                // Appending the int adds its single decimal digit, because nextInt(10) is always
                // between 0 and 9.
                result.append(random.nextInt(10));
            }
        }
        return result.toString();
    }
}
