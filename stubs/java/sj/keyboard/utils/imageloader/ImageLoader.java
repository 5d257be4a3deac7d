// Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard.utils.imageloader.ImageLoader): shows
// an emoticon image from assets://, drawable:// (a resource name or id), file:// or content://, or
// a plain resource id. Network images are not loaded (emoticons are local).
package sj.keyboard.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader implements ImageBase {

    private static volatile ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void displayImage(String uri, ImageView imageView) throws IOException {
        if (TextUtils.isEmpty(uri) || imageView == null) {
            return;
        }
        switch (Scheme.ofUri(uri)) {
            case FILE:
                imageView.setImageBitmap(decodeFile(Scheme.FILE.crop(uri)));
                break;
            case ASSETS:
                InputStream in = context.getAssets().open(Scheme.ASSETS.crop(uri));
                try {
                    imageView.setImageBitmap(BitmapFactory.decodeStream(in));
                } finally {
                    in.close();
                }
                break;
            case DRAWABLE:
                int id = resourceId(Scheme.DRAWABLE.crop(uri));
                if (id > 0) {
                    imageView.setImageResource(id);
                }
                break;
            case CONTENT:
                imageView.setImageURI(Uri.parse(uri));
                break;
            case HTTP:
            case HTTPS:
                break;
            default:
                int res = resourceId(uri);
                if (res > 0) {
                    imageView.setImageResource(res);
                } else {
                    Bitmap b = decodeFile(uri);
                    if (b != null) {
                        imageView.setImageBitmap(b);
                    }
                }
                break;
        }
    }

    /** Reads through a stream of its own (decodeFile needs extra JVM access under Robolectric). */
    private static Bitmap decodeFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** A numeric id, or the id of a mipmap/drawable of that name (extension dropped), or 0. */
    private int resourceId(String name) {
        if (TextUtils.isDigitsOnly(name)) {
            try {
                return Integer.parseInt(name);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        int dot = name.indexOf('.');
        String n = dot >= 0 ? name.substring(0, dot) : name;
        int id = context.getResources().getIdentifier(n, "mipmap", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(n, "drawable", context.getPackageName());
        }
        return id;
    }
}
