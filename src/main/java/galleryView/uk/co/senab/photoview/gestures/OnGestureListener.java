package galleryView.uk.co.senab.photoview.gestures;

/**
 * Interface definition for callbacks to be invoked by a
 * {@link GestureDetector}.
 * <p/>
 * 该接口定义了在{@link GestureDetector}里需要被调用的方法。
 */
public interface OnGestureListener {

	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	/**
	 * The focus coordinates give the point the scale is centred on.
	 */
	public void onScale(float scaleFactor, float focusX, float focusY);
}
