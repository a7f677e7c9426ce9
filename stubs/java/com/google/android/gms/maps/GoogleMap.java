// Stand-in for Google Maps' GoogleMap: keeps markers and a camera, drawn by a plain view (a
// coloured background, markers as icons or dots, a cross at the camera centre). A drag of that
// view moves the camera; every camera change is reported, posted to the main looper, to the
// OnCameraChangeListener. The other settings the app sets are accepted and kept.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Places markers and pans linearly in degrees, where the real map uses the Web Mercator
 * projection, so vertical distances away from the equator differ from a real map.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private OnCameraChangeListener cameraChangeListener;
    int mapType = MAP_TYPE_NORMAL;
    boolean trafficEnabled, indoorEnabled = true, buildingsEnabled = true, myLocationEnabled;

    GoogleMap(Context context) {
        view = new MapView(context);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    // Not in the real class: lets a test see the markers.
    public List<Marker> getMarkers() {
        return markers;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    /**
     * Jumps at once, like moveCamera, where the real call animates the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        setCamera(update.position);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    /**
     * The flag is only kept and nothing is drawn for it, whereas the real call needs location
     * permission and throws SecurityException without it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        view.invalidate();
        handler.post(() -> {
            if (cameraChangeListener != null)
                cameraChangeListener.onCameraChange(position);
        });
    }

    final class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float dp = getResources().getDisplayMetrics().density;
        private float lastX, lastY;

        MapView(Context context) {
            super(context);
        }

        // Pixels per degree: a 256 dp world at zoom 0, doubled per zoom level.
        private float scale() {
            return (float) (256 * Math.pow(2, camera.zoom) / 360 * dp);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFE8E4D8);
            float cx = getWidth() / 2f, cy = getHeight() / 2f, s = scale();
            for (Marker marker : markers) {
                LatLng p = marker.getPosition();
                if (p == null)
                    continue;
                int x = (int) (cx + (p.longitude - camera.target.longitude) * s);
                int y = (int) (cy - (p.latitude - camera.target.latitude) * s);
                Drawable icon = marker.getIcon() == null ? null : marker.getIcon().getDrawable(getContext());
                if (icon != null) {
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (32 * dp);
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (32 * dp);
                    icon.setBounds(x - w / 2, y - h, x + w / 2, y);
                    icon.draw(canvas);
                } else {
                    paint.setColor(0xFFD32F2F);
                    canvas.drawCircle(x, y, 6 * dp, paint);
                }
            }
            paint.setColor(0xFF424242);
            paint.setStrokeWidth(2 * dp);
            canvas.drawLine(cx - 10 * dp, cy, cx + 10 * dp, cy, paint);
            canvas.drawLine(cx, cy - 10 * dp, cx, cy + 10 * dp, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Drags always pan, whatever UiSettings holds, unlike the real map, whose scroll
            // gesture can be turned off.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float s = scale();
                LatLng t = camera.target;
                double lat = Math.max(-85, Math.min(85, t.latitude + (event.getY() - lastY) / s));
                double lon = ((t.longitude - (event.getX() - lastX) / s) % 360 + 540) % 360 - 180;
                setCamera(new CameraPosition(new LatLng(lat, lon), camera.zoom, camera.tilt, camera.bearing));
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
