/*
 * Draws a soft rounded-rectangle shadow, shifted by the spec's dx and dy, from four quarter-circle
 * corners filled with a radial gradient and four straight edges filled with a linear gradient,
 * using the paint and state kept by ShadowDrawableBase. The shaders and edge paths are built
 * lazily in draw and then cached; setBounds and the base-class hooks clear them when the size,
 * edge size or spec change, so the next draw rebuilds them. Every piece is placed by translating
 * and rotating one canvas around the bounds rather than by computing absolute coordinates for
 * each.
 */
package com.sytaza.feature.android_tv.presentation.ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import androidx.annotation.ColorInt;

/**
 * A drawable that draws a rounded-rectangle shadow from gradient-filled corners and edges.
 */
public final class RoundRectShadowDrawable extends ShadowDrawableBase {

  private RadialGradient cornerGradient;
  private LinearGradient edgeGradient;

  // Gradient colors for paints
  private final int[] gradientColors;
  /**
   * The middle stop stays NaN until createCornerGradient computes it from the edge size and the
   * blur radius.
   */
  private final float[] gradientStops;

  // Path for fake round rect edge
  private final Path verticalEdgePath;
  private final Path horizontalEdgePath;

  RoundRectShadowDrawable(State state) {
    super(state, 4);

    gradientColors = new int[3];
    gradientStops = new float[]{0f, Float.NaN, 1f};

    verticalEdgePath = new Path();
    horizontalEdgePath = new Path();
  }

  public RoundRectShadowDrawable() {
    // With an all-zero spec the color is fully transparent, so draw returns at once until a real
    // style is applied.
    this(0, 0, 0, 0, 0);
  }

  public RoundRectShadowDrawable(
      @ColorInt int shadowColor, float radius, float dx, float dy, int edgeSize) {
    this(new ShadowDrawableBase.State(shadowColor, radius, dx, dy, edgeSize));
  }

  private void createCornerGradient(int edgeSize, float unclippedCornerSize) {
    // Clearing the alpha byte keeps the RGB but makes the color fully transparent, which is the
    // faded end of each gradient.
    int transparentShadowColor = state.spec.color & 0x00ffffff;
    gradientColors[0] = state.spec.color;
    gradientColors[1] = state.spec.color;
    gradientColors[2] = transparentShadowColor;
    // The middle stop marks where the solid color ends: edgeSize 10 and radius 8 give (10 - 4) /
    // 14 ≈ 0.43, so the inner 43% of the corner is solid and the rest fades out.
    gradientStops[1] = (edgeSize - state.spec.radius / 2f) / unclippedCornerSize;
    // When the edge is smaller than half the radius there is no solid band, so a two-color
    // gradient starts at a reduced alpha; edgeSize 2 and radius 8 give a stop of -2 / 6 and a
    // start alpha of 6 / 8, which is 75% of the color's alpha.
    if (gradientStops[1] <= 0.0f) {
      cornerGradient =
          new RadialGradient(
              edgeSize,
              edgeSize,
              unclippedCornerSize,
              applyAlpha(
                  state.spec.color, (edgeSize + state.spec.radius / 2f) / state.spec.radius),
              transparentShadowColor,
              Shader.TileMode.CLAMP);
    } else {
      cornerGradient =
          new RadialGradient(
              edgeSize,
              edgeSize,
              unclippedCornerSize,
              gradientColors,
              gradientStops,
              Shader.TileMode.CLAMP);
    }
  }

  /**
   * Builds a strip along the top between the two corner squares, running from y = -inset down to
   * edgeSize, joined to a triangle back to the centre; for the vertical path the caller swaps
   * width and height, so the same shape fits a side once the canvas is rotated.
   */
  private static void buildEdgePath(
      int edgeSize, int width, int height, int inset, Path path) {
    // start from the centre of the area
    path.moveTo(width / 2f, height / 2f);

    // inner corner, then outwards past the edge by the inset
    path.lineTo(edgeSize, edgeSize);
    path.lineTo(edgeSize, -inset);

    // across to the opposite corner and back in
    path.lineTo(width - edgeSize, -inset);
    path.lineTo(width - edgeSize, edgeSize);

    // close back to the centre
    path.close();
  }

  private void createEdgeGradient() {
    int transShadowColor = state.spec.color & 0x00ffffff;
    float edgeWidth = state.spec.radius / 2f;
    // Runs vertically from transparent at -radius/2 to full color at +radius/2 and is clamped, so
    // the fade lies across the band just outside the top and everything below it is solid; canvas
    // rotation lets the same shader serve the other edges.
    edgeGradient =
        new LinearGradient(
            /* x0 */ 0f,
            /* y0 */ -edgeWidth,
            /* x1 */ 0f,
            /* y1 */ edgeWidth,
            transShadowColor,
            state.spec.color,
            Shader.TileMode.CLAMP);
  }

  private void drawCorner(Canvas canvas,
                          int edgeSize, float cornerRadius,
                          int clipLeft, int clipTop,
                          int clipRight, int clipBottom) {
    // The clip keeps one quadrant of the full circle, so each corner paints only its
    // outward-facing quarter.
    canvas.save();
    canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
    canvas.drawCircle(edgeSize, edgeSize, cornerRadius, paint);
    canvas.restore();
  }

  private void drawCorners(Canvas canvas, int edgeSize, int width, int height) {

    // The corner circles extend radius / 2 past the edge square, the same size draw passes to
    // createCornerGradient as the gradient radius, so the fade ends at the circle's rim.
    float cornerRadius = edgeSize + state.spec.radius / 2;
    float inset = state.spec.radius / 2f;
    paint.setShader(cornerGradient);

    // draw four corners
    int negInsetPx = -Math.round(inset);
    drawCorner(
        canvas, edgeSize, cornerRadius,
        /* clipLeft */ negInsetPx,
        /* clipTop */ negInsetPx,
        /* clipRight */ edgeSize ,
        /* clipBottom */ edgeSize);

    // Each translation moves the corner square to the next corner clockwise; the circle is still
    // drawn at (edgeSize, edgeSize), and the clip rectangle picks the quadrant that faces outward
    // there.
    canvas.translate(width - 2f * edgeSize, 0f);
    drawCorner(
        canvas, edgeSize, cornerRadius,
        /* clipLeft */ edgeSize,
        /* clipTop */ negInsetPx,
        /* clipRight */ 2 * edgeSize + Math.round(inset),
        /* clipBottom */ edgeSize);

    canvas.translate(0f, height - 2f * edgeSize);
    drawCorner(
        canvas, edgeSize, cornerRadius,
        /* clipLeft */ edgeSize,
        /* clipTop */ edgeSize,
        /* clipRight */ 2 * edgeSize + Math.round(inset),
        /* clipBottom */ 2 * edgeSize + Math.round(inset));

    canvas.translate(-width + 2f * edgeSize, 0f);
    drawCorner(
        canvas, edgeSize, cornerRadius,
        /* clipLeft */ negInsetPx,
        /* clipTop */ edgeSize,
        /* clipRight */ edgeSize,
        /* clipBottom */ 2 * edgeSize + Math.round(inset));

    // transform back to origin
    canvas.translate(0f, -height + 2f * edgeSize);
  }

  private void drawEdges (Canvas canvas, int width, int height) {

    // draw the straight edges
    paint.setShader(edgeGradient);

    // draw top edge
    canvas.drawPath(horizontalEdgePath, paint);

    // rotate around the canvas to draw each following edge
    float rotateTo = width > height ? -90f : 90f;
    // The first rotation turns the vertical path onto a side: for width 200 and height 100 it
    // rotates -90 degrees about (50, 50), which places the strip along x = -inset between y =
    // edgeSize and 100 - edgeSize, the left side. The rotations add up, so the second, about (100,
    // 100), brings the horizontal path onto the bottom at y = 100 + inset.
    float translateTo = Math.min(width, height) / 2f ;
    canvas.rotate(rotateTo, translateTo, translateTo);
    canvas.drawPath(verticalEdgePath, paint);

    translateTo = Math.max(width, height) / 2f ;
    canvas.rotate(rotateTo, translateTo, translateTo);
    canvas.drawPath(horizontalEdgePath, paint);

    rotateTo = width > height ? -90f : 90f;
    translateTo = Math.min(width, height) / 2f ;
    canvas.rotate(rotateTo, translateTo, translateTo);
    canvas.drawPath(verticalEdgePath, paint);
  }

  /**
   * Multiplies the alpha byte by the factor and keeps the RGB; an alpha of 255 scaled by 0.75
   * becomes 191 (0xBF).
   */
  private static int applyAlpha(@ColorInt int color, float alpha) {
    int alphaInt = (int) (Color.alpha(color) * alpha);
    return color & 0x00ffffff | (alphaInt << 24);
  }

  private void clearGradients() {
    cornerGradient = null;
    edgeGradient = null;
  }

  /**
   * Draws the shadow, lazily creating the gradient shaders and edge paths it needs.
   */
  @Override
  public void draw(Canvas canvas) {
    // A fully transparent color draws nothing and builds no shaders.
    if (Color.alpha(state.spec.color) == 0) {
      return;
    }
    Rect bounds = getBounds();
    int width = bounds.width();
    int height = bounds.height();

    canvas.save();
    // If the bounds are inverted, the shadow is anchored at their centre and the size is then
    // treated as zero; dx and dy shift the whole shadow.
    canvas.translate(
        Math.round((width < 0 ? bounds.centerX() : bounds.left) + state.spec.dx),
        Math.round((height < 0 ? bounds.centerY() : bounds.top) + state.spec.dy));
    if (width < 0) width = 0;
    if (height < 0) height = 0;
    int edgeSize = getEdgeSize();

    // The shaders are cached and rebuilt only after a reset hook or setBounds has cleared them.
    if (cornerGradient == null) {
      createCornerGradient(edgeSize, edgeSize + state.spec.radius / 2f);
    }
    drawCorners(canvas, edgeSize, width, height);

    if (edgeGradient == null) {
      createEdgeGradient();
    }
    int inset = Math.round(state.spec.radius / 2f);
    // The paths are built once per size; the vertical one is built with width and height swapped.
    if (horizontalEdgePath.isEmpty()) {
      buildEdgePath(edgeSize, width, height, inset, horizontalEdgePath);
    }
    if (verticalEdgePath.isEmpty()) {
      buildEdgePath(edgeSize, height, width, inset, verticalEdgePath);
    }
    drawEdges(canvas, width, height);

    canvas.restore();
  }


  /**
   * Clears the corner shader and both paths but keeps the edge shader, which depends only on the
   * color and the radius.
   */
  @Override
  void invalidatePaths() {
    cornerGradient = null;
    verticalEdgePath.rewind();
    horizontalEdgePath.rewind();
  }

  @Override
  void onGradientInvalidated() {
    clearGradients();
  }

  @Override
  void clearCornerGradient() {
    cornerGradient = null;
  }

  @Override
  void resetAll() {
    invalidatePaths();
    clearGradients();
  }

  public RoundRectShadowDrawable withStyle(ShadowSpec style) {
    super.setShadowSpec(style);
    return this;
  }

  public RoundRectShadowDrawable withEdgeSize(int edgeSize) {
    super.setEdgeSize(edgeSize);
    return this;
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    // The old edge size and dimensions are read before super.setBounds, so the values after the
    // call can be compared with them.
    int oldEdge = getEdgeSize();
    int currentWidth = getBounds().width();
    int currentHeight = getBounds().height();
    super.setBounds(left, top, right, bottom);

    // A move that keeps the size leaves the paths alone, because they are built relative to the
    // translated origin; only a change of size rewinds them.
    if (currentWidth != right - left || currentHeight != bottom - top) {
      verticalEdgePath.rewind();
      horizontalEdgePath.rewind();
    }

    if (oldEdge != getEdgeSize()) {
      invalidatePaths();
    }
  }

}
