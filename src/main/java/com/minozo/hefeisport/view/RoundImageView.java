/*
 * Image view that can clip its content to a circle or to a rounded rectangle, with each corner
 * chosen separately. It can also inset the content by a border, draw an overlay drawable, and draw
 * a colour wash while pressed. Drawing happens in an offscreen layer: the image, overlay and
 * pressed colour are painted first, then an inverse-filled path is drawn with a CLEAR paint to
 * erase everything outside the shape. The press highlight only shows while the view is clickable,
 * and clickability follows whether a click listener is set. Configuration comes from XML
 * attributes or from the setters.
 */
package com.minozo.hefeisport.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.torsano.lib.core.utils.ExConvert;
import com.minozo.hefeisport.R;

public class RoundImageView extends AppCompatImageView {
    private boolean   touching;
    private boolean   circle;
    /**
     * Stored in clockwise order: top-left, top-right, bottom-right, bottom-left; buildPath reads
     * the indices in this order.
     */
    private boolean[] roundCorners = { true, true, true, true };
    private float radius;
    private float borderSize;
    private Paint            paint;
    private Path             path;
    private RectF            rect;
    private Drawable         overlayDrawable;
    private ColorDrawable    touchedDrawable;
    private OnClickListener  onClickListener;


    public RoundImageView(Context context) {
        super(context);
        this.init(null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);

            try {
                this.overlayDrawable = ta.getDrawable(R.styleable.RoundImageView_riv_overlay);
                // A colour of 0 leaves no pressed drawable, so no highlight is drawn.
                this.setTouchedColor(ta.getColor(R.styleable.RoundImageView_riv_touched_color, 637534208));
                this.circle = ta.getBoolean(R.styleable.RoundImageView_riv_circle, false);
                // The radius defaults to 4dp converted to pixels.
                this.radius = ta.getDimensionPixelSize(R.styleable.RoundImageView_riv_radius, ExConvert.INSTANCE.getDip2Px(getContext(), 4F));
                this.borderSize = ta.getDimensionPixelSize(R.styleable.RoundImageView_riv_border_size, 0);
                if (ta.getBoolean(R.styleable.RoundImageView_riv_round_corners, true)) {
                    boolean topLeft = ta.getBoolean(R.styleable.RoundImageView_riv_round_left_top, true);
                    boolean topRight = ta.getBoolean(R.styleable.RoundImageView_riv_round_right_top, true);
                    boolean bottomLeft = ta.getBoolean(R.styleable.RoundImageView_riv_round_left_bottom, true);
                    boolean bottomRight = ta.getBoolean(R.styleable.RoundImageView_riv_round_right_bottom, true);
                    // The attributes are read in top-left, top-right, bottom-left, bottom-right
                    // order but stored clockwise to match buildPath.
                    this.roundCorners = new boolean[] { topLeft, topRight, bottomRight, bottomLeft };
                } else {
                    this.roundCorners = new boolean[] { false, false, false, false };
                }
            } catch (Throwable e) {
                ;
            } finally {
                // Runs whether or not reading the attributes throws, so the TypedArray is always
                // returned.
                ta.recycle();
            }
        }

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // CLEAR makes every pixel covered by the path transparent inside the layer, which is how
        // the content outside the shape gets removed.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // No listener exists yet during construction, so the view starts non-clickable and
        // setPressed will not show the highlight.
        this.setClickable(this.onClickListener != null);
        this.setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Repaints only when the pressed state actually changes, and only for clickable views, so
        // non-clickable views never show the touched colour.
        if (this.isClickable() && this.touching != pressed) {
            this.touching = pressed;
            this.invalidate();
        }


    }

    @Override
    @SuppressLint("WrongConstant")
    public void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        if (width > 0 && height > 0) {
            int layerId = 0;
            // A layer is needed only when there is something to clip. On API levels below
            // Lollipop, layerId stays 0, so no shape is erased and the image is drawn unclipped.
            if (this.circle || this.hasRoundCorners()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    layerId = canvas.saveLayerAlpha(0, 0, width, height, 255);
                }
            }

            int borderOffsetId = 0;
            if (this.borderSize > 0) {
                // Shrinks the content into the border inset; for example, width 100 with border 5
                // gives scale 0.9 after a shift of 5, so content spans pixels 5 to 95.
                float borderOffset = this.borderSize * 2;
                float scaleX = (width - borderOffset) / width;
                float scaleY = (height - borderOffset) / height;
                borderOffsetId = canvas.save();
                canvas.translate(this.borderSize, this.borderSize);
                canvas.scale(scaleX, scaleY);
            }

            if (this.getDrawable() != null) {
                try {
                    super.onDraw(canvas);
                } catch (Exception e) {
                    ;
                }
            }

            if (this.overlayDrawable != null) {
                this.overlayDrawable.setBounds(0, 0, width, height);
                this.overlayDrawable.draw(canvas);
            }

            if (this.touching && this.touchedDrawable != null) {
                this.touchedDrawable.setBounds(0, 0, width, height);
                this.touchedDrawable.draw(canvas);
            }

            // The path is drawn while the border transform is still active, so the clip shape
            // follows the inset content; this must happen before the layer is restored or nothing
            // would be erased.
            if (layerId != 0) {
                this.buildPath(width, height);
                canvas.drawPath(this.path, this.paint);
            }

            if (borderOffsetId != 0) {
                canvas.restoreToCount(borderOffsetId);
            }

            // The border save is restored first because it was made after the layer save, keeping
            // the saves nested.
            if (layerId != 0) {
                canvas.restoreToCount(layerId);
                return;
            }
        }

    }

    /**
     * Rebuilds a single reused path each frame. Under INVERSE_WINDING, the fill is everything
     * outside the shape, and that region is what the CLEAR paint erases.
     */
    private void buildPath(int width, int height) {
        if (this.path == null) {
            this.path = new Path();
            this.path.setFillType(Path.FillType.INVERSE_WINDING);
        } else {
            this.path.reset();
        }

        // Integer halves; for a 101 by 60 view, hWidth is 50 and hHeight is 30, so the circle has
        // radius 30 centred at (50, 30).
        int hWidth = (int) (width / 2.0F);
        int hHeight = (int) (height / 2.0F);
        if (this.circle) {
            this.path.addCircle(hWidth, hHeight, Math.min(hWidth, hHeight), Path.Direction.CW);
        } else {
            if (this.rect == null) {
                this.rect = new RectF(0.0F, 0.0F, width, height);
            } else {
                this.rect.set(0.0F, 0.0F, width, height);
            }

            // For a corner that is not rounded, a quadrant rectangle is added in the same
            // direction. This raises the winding count there, so the inverse fill skips that
            // quadrant and the corner stays square.
            this.path.addRoundRect(this.rect, this.radius, this.radius, Path.Direction.CW);
            if (!this.roundCorners[0]) {
                this.path.addRect(0.0F, 0.0F, hWidth, hHeight, Path.Direction.CW);
            }

            if (!this.roundCorners[1]) {
                // width - hWidth covers an odd pixel; with width 101, this quadrant runs from 51
                // to 101.
                this.path.addRect(width - hWidth, 0.0F, width, hHeight, Path.Direction.CW);
            }

            if (!this.roundCorners[2]) {
                this.path.addRect(width - hWidth, height - hHeight, width, height, Path.Direction.CW);
            }

            if (!this.roundCorners[3]) {
                this.path.addRect(0.0F, height - hHeight, hWidth, height, Path.Direction.CW);
            }
        }

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The base call makes the view clickable for a non-null listener; the branch below makes
        // it non-clickable again when the listener is cleared, so the pressed highlight stops.
        super.setOnClickListener(l);
        this.onClickListener = l;
        if (this.onClickListener == null && this.isClickable()) {
            this.setClickable(false);
        }

    }

    /**
     * True if any corner flag is set; with all four false and circle off, onDraw creates no layer
     * and leaves the image square.
     */
    public boolean hasRoundCorners() {
        boolean[] corners = this.roundCorners;
        int length = corners.length;

        for(int i = 0; i < length; ++i) {
            if (corners[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a copy, so changing the result does not affect this view.
     */
    public boolean[] getRoundCorners() {
        boolean[] roundCorners = new boolean[4];
        System.arraycopy(this.roundCorners, 0, roundCorners, 0, 4);
        return roundCorners;
    }

    public void setRoundCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // Parameters are reordered into the clockwise layout used by buildPath.
        this.roundCorners = new boolean[] { topLeft, topRight, bottomRight, bottomLeft };
    }

    public boolean isCircle() {
        return this.circle;
    }

    public void setCircle(boolean flag) {
        this.circle = flag;
        this.invalidate();
    }

    public Drawable getOverlayDrawable() {
        return this.overlayDrawable;
    }

    public void setOverlayDrawable(Drawable overlayDrawable) {
        this.overlayDrawable = overlayDrawable;
        this.invalidate();
    }

    public int getTouchedColor() {
        // Returns 0 when no pressed colour is set, matching the value that setTouchedColor uses to
        // clear it.
        return this.touchedDrawable != null ? this.touchedDrawable.getColor() : 0;
    }

    public void setTouchedColor(int color) {
        // 0 removes the pressed drawable instead of creating a fully transparent one.
        if (color == 0) {
            this.touchedDrawable = null;
        } else {
            this.touchedDrawable = new ColorDrawable(color);
        }

    }
}
