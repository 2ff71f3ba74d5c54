/*
 * Turns a layer's transform animations (anchor point, position, scale, rotation, skew, skew axis
 * and three opacities) into a single Matrix. The constructor builds an animation for each part
 * present in the TransformModel. addAnimationsTo and addUpdateListener attach these to a layer and
 * a listener, and setProgress moves them all to one point in time before getMatrix reads their
 * current values. setValueCallback can override a part later, and creates a StaticValueAnimation
 * when the model had none. getMatrix and getMatrixAtProgress both reset and return the one shared
 * matrix field, so the next call on this object overwrites a Matrix returned earlier.
 */
package animation.transform;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.Collections;

import model.TransformModel;
import value.Keyframe;
import value.ScaleXY;
import value.ValueCallback;

public class AnimatableTransform {
    /**
     * An animation field is null when the model lacks that part and setValueCallback has not
     * supplied it. The listener, progress and matrix methods check for null before use.
     */
    public BaseKeyframeAnimation<?, PointF> position;
    public BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;
    public BaseKeyframeAnimation<Float, Float> rotation;
    public BaseKeyframeAnimation<Integer, Integer> opacity;

    public BaseKeyframeAnimation<?, Float> startOpacity;
    public BaseKeyframeAnimation<?, Float> endOpacity;

    public BaseKeyframeAnimation<PointF, PointF> anchorPoint;
    public ScalarKeyframeAnimation skew;
    public ScalarKeyframeAnimation skewAxis;

    /**
     * When true, getMatrix turns the layer along the direction of motion of position and ignores
     * rotation.
     */
    public final boolean autoOrient;


    /**
     * Reused result of getMatrix and getMatrixAtProgress, reset at the start of each call.
     */
    public final Matrix matrix = new Matrix();

    // Used for skew matrix logic.
    public final Matrix skewMatrix1;
    public final Matrix skewMatrix2;
    public final Matrix skewMatrix3;
    /**
     * Scratch row-major 3x3 values, filled before each Matrix.setValues call in getMatrix.
     */
    public final float[] skewValues;

    public AnimatableTransform(TransformModel model) {
        anchorPoint = model.getAnchorPoint() == null ? null : model.getAnchorPoint().createAnimation();
        position = model.getPosition() == null ? null : model.getPosition().createAnimation();
        scale = model.getScale() == null ? null : model.getScale().createAnimation();
        rotation = model.getRotation() == null ? null : model.getRotation().createAnimation();
        skew = model.getSkew() == null ? null : (ScalarKeyframeAnimation) model.getSkew().createAnimation();
        autoOrient = model.isAutoOrient();
        // The skew scratch matrices and array are allocated in either case, since a skew may be
        // added later through setValueCallback.
        if (skew != null) {
            skewMatrix1 = new Matrix();
            skewMatrix2 = new Matrix();
            skewMatrix3 = new Matrix();
            skewValues = new float[9];
        } else {
            skewMatrix1 = new Matrix();
            skewMatrix2 = new Matrix();
            skewMatrix3 = new Matrix();
            skewValues = new float[9];
        }
        skewAxis = model.getSkewAxis() == null ? null : (ScalarKeyframeAnimation) model.getSkewAxis().createAnimation();
        // opacity is left unassigned when the model has none, so it keeps its default null like
        // the other absent parts.
        if (model.getOpacity() != null) {
            opacity = model.getOpacity().createAnimation();
        }
        if (model.getStartOpacity() != null) {
            startOpacity = model.getStartOpacity().createAnimation();
        } else {
            startOpacity = null;
        }
        if (model.getEndOpacity() != null) {
            endOpacity = model.getEndOpacity().createAnimation();
        } else {
            endOpacity = null;
        }
    }

    /**
     * Animations are registered in this order, and each field is handed over even when it is null.
     */
    public void addAnimationsTo(BaseLayer layer) {
        layer.addAnimation(opacity);
        layer.addAnimation(startOpacity);
        layer.addAnimation(endOpacity);
        layer.addAnimation(anchorPoint);
        layer.addAnimation(position);
        layer.addAnimation(scale);
        layer.addAnimation(rotation);
        layer.addAnimation(skew);
        layer.addAnimation(skewAxis);
    }

    public void addUpdateListener(BaseKeyframeAnimation.AnimationListener listener) {
        if (opacity != null) {
            opacity.addUpdateListener(listener);
        }
        if (startOpacity != null) {
            startOpacity.addUpdateListener(listener);
        }
        if (endOpacity != null) {
            endOpacity.addUpdateListener(listener);
        }
        if (anchorPoint != null) {
            anchorPoint.addUpdateListener(listener);
        }
        if (position != null) {
            position.addUpdateListener(listener);
        }
        if (scale != null) {
            scale.addUpdateListener(listener);
        }
        if (rotation != null) {
            rotation.addUpdateListener(listener);
        }
        if (skew != null) {
            skew.addUpdateListener(listener);
        }
        if (skewAxis != null) {
            skewAxis.addUpdateListener(listener);
        }
    }

    /**
     * Every present part gets the same progress, so getMatrix afterwards reads values from one
     * moment.
     */
    public void setProgress(float progress) {
        if (opacity != null) {
            opacity.setProgress(progress);
        }
        if (startOpacity != null) {
            startOpacity.setProgress(progress);
        }
        if (endOpacity != null) {
            endOpacity.setProgress(progress);
        }

        if (anchorPoint != null) {
            anchorPoint.setProgress(progress);
        }


        if (position != null) {
            position.setProgress(progress);
        }
        if (scale != null) {
            scale.setProgress(progress);
        }
        if (rotation != null) {
            rotation.setProgress(progress);
        }

        if (skew != null) {
            skew.setProgress(progress);
        }
        if (skewAxis != null) {
            skewAxis.setProgress(progress);
        }

    }


    public Matrix getMatrix() {
        // Each pre* call below acts on points before the ones already in the matrix. A point is
        // therefore first moved by minus the anchor, then scaled, skewed and rotated, and finally
        // translated by position.
        matrix.reset();

        if (position != null) {
            PointF position = this.position.getValue();
            // A zero offset is skipped and leaves the matrix untouched.
            if (position != null && (position.x != 0 || position.y != 0)) {
                matrix.preTranslate(position.x, position.y);
            }
        }

        if (autoOrient) {
            if (position != null) {
                // Samples position 0.0001 further in progress to get the heading, then restores
                // the original progress. atan2 of the difference between the two points gives the
                // angle in degrees; for example, (0, 0) to (1, 1) gives 45.
                float currentProgress = position.getProgress();
                PointF position = this.position.getValue();
                float x = position.x;
                float y = position.y;
                this.position.setProgress(currentProgress + 0.0001f);
                PointF position2 = this.position.getValue();
                this.position.setProgress(currentProgress);
                double angle = Math.toDegrees(Math.atan2(position2.y - y, position2.x - x));
                matrix.preRotate((float) angle);
            }
        } else if (rotation != null) {
            float rotate;
            // A StaticValueAnimation supplies its value through getValue. Any other rotation is
            // read as a ScalarKeyframeAnimation through getFloatValue.
            if (rotation instanceof StaticValueAnimation) {
                rotate = rotation.getValue();
            } else {
                rotate = ((ScalarKeyframeAnimation) rotation).getFloatValue();
            }
            if (rotate != 0f) {
                matrix.preRotate(rotate);
            }
        }


        if (skew != null) {
            // angle holds the sine of the skew axis and mCos its cosine, since cos(90 - a) =
            // sin(a) and sin(90 - a) = cos(a). With no skewAxis they are 0 and 1, the values for
            // an axis of 0.
            float angle = skewAxis == null ? 0 : (float) Math.cos(Math.toRadians(-skewAxis.getFloatValue() + 90));
            float mCos = skewAxis == null ? 1 : (float) Math.sin(Math.toRadians(-skewAxis.getFloatValue() + 90));
            float mTan = (float) Math.tan(Math.toRadians(skew.getFloatValue()));

            // skewMatrix1 is a rotation by the axis and skewMatrix3 is its inverse, differing only
            // in the sign of mCos. skewMatrix2 between them is a shear by tan(skew): for example,
            // a skew of 45 gives mTan 1, so skewMatrix2 maps (x, y) to (x, x + y).
            clearSkewValues();
            skewValues[0] = angle;
            skewValues[1] = mCos;
            skewValues[3] = -mCos;
            skewValues[4] = angle;
            skewValues[8] = 1;
            skewMatrix1.setValues(skewValues);

            clearSkewValues();
            skewValues[0] = 1;
            skewValues[3] = mTan;
            skewValues[4] = 1;
            skewValues[8] = 1;
            skewMatrix2.setValues(skewValues);

            clearSkewValues();
            skewValues[0] = angle;
            skewValues[1] = -mCos;
            skewValues[3] = mCos;
            skewValues[4] = angle;
            skewValues[8] = 1;
            skewMatrix3.setValues(skewValues);

            skewMatrix2.preConcat(skewMatrix1);
            // After these two preConcat calls, skewMatrix3 holds skewMatrix3 × skewMatrix2 ×
            // skewMatrix1: rotate onto the axis, shear, then rotate back.
            skewMatrix3.preConcat(skewMatrix2);

            matrix.preConcat(skewMatrix3);
        }

        if (scale != null) {
            ScaleXY scale = this.scale.getValue();
            if (scale != null) {
                // A unit scale is skipped, so (1, 1) leaves the matrix untouched.
                if ((scale.getScaleX() != 1f || scale.getScaleY() != 1f)) {
                    matrix.preScale(scale.getScaleX(), scale.getScaleY());
                }
            }
        }


        if (anchorPoint != null) {
            PointF anchorPoint = this.anchorPoint.getValue();
            if (anchorPoint != null) {
                if (anchorPoint.x != 0 || anchorPoint.y != 0) {
                    matrix.preTranslate(-anchorPoint.x, -anchorPoint.y);
                }
            }
        }
        return matrix;
    }

    /**
     * Zeros all nine entries so that values from the previous skew matrix do not carry into the
     * next setValues call.
     */
    public final void clearSkewValues() {
        for (int i = 0; i < 9; i++) {
            skewValues[i] = 0;
        }
    }

    /**
     * Builds a partial transform starting from identity: position is scaled linearly, scale
     * geometrically and rotation linearly about the anchor point. For example, at progress 0.5,
     * position (10, 20) becomes (5, 10), scale 4 becomes 2 and rotation 90 becomes 45. Unlike
     * getMatrix, it ignores skew, autoOrient and the anchor translation, and it reads values at
     * the animations' current progress.
     */
    public Matrix getMatrixAtProgress(float progress) {
        PointF position = this.position == null ? null : this.position.getValue();
        ScaleXY scale = this.scale == null ? null : this.scale.getValue();

        matrix.reset();
        if (position != null) {
            matrix.preTranslate(position.x * progress, position.y * progress);
        }
        if (scale != null) {
            double scaleX = Math.pow(scale.getScaleX(), progress);
            double scaleY = Math.pow(scale.getScaleY(), progress);
            matrix.preScale((float) scaleX, (float) scaleY);
        }

        if (rotation != null) {
            float rotation = this.rotation.getValue();
            PointF anchorPoint = this.anchorPoint == null ? null : this.anchorPoint.getValue();

            float px = anchorPoint != null ? anchorPoint.x : 0f;
            float py = anchorPoint != null ? anchorPoint.y : 0f;
            matrix.preRotate(rotation * progress, px, py);
        }
        return matrix;
    }

    public BaseKeyframeAnimation<?, Integer> getOpacity() {
        return opacity;
    }

    public BaseKeyframeAnimation<?, Float> getStartOpacity() {
        return startOpacity;
    }

    public BaseKeyframeAnimation<?, Float> getEndOpacity() {
        return endOpacity;
    }

    /**
     * property is compared by reference with the LottieProperty constants. A return of true means
     * the callback was attached.
     */
    public <T> boolean setValueCallback(T property, ValueCallback<T> callback) {


        if (property == LottieProperty.TRANSFORM_ANCHOR_POINT) {
            // A missing part becomes a StaticValueAnimation whose fallback value is the origin, a
            // default ScaleXY, a rotation of 0 or an opacity of 100. An existing animation simply
            // takes the callback.
            if (anchorPoint == null) {
                this.anchorPoint = new StaticValueAnimation<>((ValueCallback<PointF>) callback, new PointF());
            } else {
                this.anchorPoint.setValueCallback((ValueCallback<PointF>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_POSITION) {
            if (position == null) {
                this.position = new StaticValueAnimation<>((ValueCallback<PointF>) callback, new PointF());
            } else {
                this.position.setValueCallback((ValueCallback<PointF>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_POSITION_X) {
            // Separate x and y callbacks work only on a PathKeyframeAnimation position. Any other
            // kind makes the call return false without changing anything.
            if (position instanceof PathKeyframeAnimation) {
                ((PathKeyframeAnimation) position).setXValueCallback((ValueCallback<Float>) callback);
            } else {
                return false;
            }
        } else if (property == LottieProperty.TRANSFORM_POSITION_Y) {
            if (position instanceof PathKeyframeAnimation) {
                ((PathKeyframeAnimation) position).setYValueCallback((ValueCallback<Float>) callback);
            } else {
                return false;
            }
        } else if (property == LottieProperty.TRANSFORM_SCALE) {
            if (scale == null) {
                this.scale = new StaticValueAnimation<>((ValueCallback<ScaleXY>) callback, new ScaleXY());
            } else {
                this.scale.setValueCallback((ValueCallback<ScaleXY>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_ROTATION) {
            if (rotation == null) {
                this.rotation = new StaticValueAnimation<>((ValueCallback<Float>) callback, 0f);
            } else {
                this.rotation.setValueCallback((ValueCallback<Float>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_OPACITY) {
            if (opacity == null) {
                this.opacity = new StaticValueAnimation<>((ValueCallback<Integer>) callback, 100);
            } else {
                this.opacity.setValueCallback((ValueCallback<Integer>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_START_OPACITY) {
            if (startOpacity == null) {
                this.startOpacity = new StaticValueAnimation<>((ValueCallback<Float>) callback, 100f);
            } else {
                this.startOpacity.setValueCallback((ValueCallback<Float>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_END_OPACITY) {
            if (endOpacity == null) {
                this.endOpacity = new StaticValueAnimation<>((ValueCallback<Float>) callback, 100f);
            } else {
                this.endOpacity.setValueCallback((ValueCallback<Float>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_SKEW) {
            // Skew and skew axis are created as a single keyframe of 0 rather than a
            // StaticValueAnimation, since both fields are typed ScalarKeyframeAnimation and
            // getMatrix reads them through getFloatValue.
            if (skew == null) {
                skew = new ScalarKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
            }
            skew.setValueCallback((ValueCallback<Float>) callback);
        } else if (property == LottieProperty.TRANSFORM_SKEW_ANGLE) {
            if (skewAxis == null) {
                skewAxis = new ScalarKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
            }
            skewAxis.setValueCallback((ValueCallback<Float>) callback);
        } else {
            // Any other property is reported as not handled and nothing changes.
            return false;
        }

        return true;
    }
}
