/*
 * Converts bitmaps to and from Base64 text and saves bitmaps as JPEG files in the external DCIM
 * folder. toBase64 compresses at quality 30 into memory. saveToGallery writes at full quality to a
 * file named after the current time, then adds the file's path to the media store.
 * getDcimDirectory chooses the folder: it tries the lowercase name, then the uppercase name, and
 * creates the uppercase one when neither exists.
 */
package com.dalvovex.compass.util;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    public static Bitmap fromBase64(String imgData) {
        // decodeByteArray returns null when the bytes are not a decodable image.
        byte[] imgArr = Base64.decode(imgData, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imgArr,0,imgArr.length);
    }

    public static String toBase64 (Bitmap bitmap){

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();//字节数组输出流
                // Quality 30 out of 100 trades detail for a shorter string.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);//压缩位图
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
                // this.
                baos.close();

                byte[] bytes = baos.toByteArray();//字节数组
                result = Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP);//不换行、不填充地转化为Base64字符串
                Log.d("TAG", " onResourceReady:333: " + result);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when the bitmap is null or an IOException occurred.
        return result;
    }

    // 获取MediaStore Module中的DCIM文件目录。
    // 获取失败则返回空字符串。
    private static String getDcimDirectory() {
        String DCIM = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // DCIM文件夹在SD卡根目录下
            DCIM = Environment.getExternalStorageDirectory().getPath() + "/dcim/";
            // 判断dcim文件夹是否存在。
            File fileDCIM = new File(DCIM);
            // The lowercase folder is used whenever it exists; otherwise the uppercase one is used
            // or created.
            if (fileDCIM.exists()) {
                return DCIM;
            } else {
                // 若不存在，则判断DCIM文件夹是否存在。
                DCIM = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
                fileDCIM = new File(DCIM);
                if (!fileDCIM.exists()) {
                    // 如果仍然不存在相册文件夹，就创建相册文件夹。若创建失败，返回空字符串。
                    if (!fileDCIM.mkdirs()) {
                        return "";
                    }
                }
                Log.d("TAG", "getDCIM: 返回的路径"+ DCIM);
                return DCIM;
            }
        }
        return "";
    }

    public static void saveToGallery(Bitmap bitmap, Activity activity) {
        String dcimDirectory = getDcimDirectory();
        File dcimFile = new File(dcimDirectory);
        if (!dcimFile.exists()) {
            dcimFile.mkdir();
        }
        // 获取相册文件夹对象后，再新建一个文件名称，作为保存的文件对象。使用当前时间毫秒数作为文件名。
        String fileName = System.currentTimeMillis() + ".jpg";

        File imageFile = new File(dcimFile, fileName);
        FileOutputStream fos;
        try {
            // If the file cannot be opened or written, the method returns before the media store
            // is touched.
            fos = new FileOutputStream(imageFile);
            // jpeg 100表示不压缩图片，图片质量最高
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Log.d("TAG", "saveImageToGallery: 保存成功啦1！"+getDcimDirectory());
        ContentValues contentValues = new ContentValues();
        // The media store row points at the file through the DATA column, and its MIME type
        // matches the JPEG format used above.
        contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The Activity is needed only for its ContentResolver; the Uri returned by insert is not
        // kept.
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues);
    }

}
