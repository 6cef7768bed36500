package com.android.housingonitoringplatform.home;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host shadow (Robolectric): lets ImageView.setImageURI show a local picture file under Robolectric: on SDK 35 the framework
 * decodes file:// URIs through ImageDecoder from a file descriptor, which the host cannot do (its
 * decoder comes back null). A file is decoded with BitmapFactory instead; other URIs go the
 * framework's way.
 */
@Implements(ImageView.class)
public class FileImageView extends ShadowView {
    @RealObject
    private ImageView real;

    @Implementation
    protected void setImageURI(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            real.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        } else {
            reflector(Framework.class, real).setImageURI(uri);
        }
    }

    @ForType(ImageView.class)
    interface Framework {
        @Direct
        void setImageURI(Uri uri);
    }
}
