/*
 * Holds string constants only: keys named for a saved position, image URLs, index and path type,
 * plus two path-type values.
 */
package galleryView.utils;

public class Utils {

	public final static String STATE_POSITION = "STATE_POSITION";
	public final static String EXTRA_IMAGE_URLS = "image_urls";
	public final static String EXTRA_IMAGE_INDEX = "image_index";
	public final static String EXTRA_IMAGE_PATHTYPE = "path_type";
	public final static String LOCAL_FILE = "path_file";
	public final static String HTTP_URL = "path_url";

}
