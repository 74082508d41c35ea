package nostra13.universalimageloader.core.assist;

/**
 * Exception-enum for image loading failures
 * 
 */
public enum FailReason {

	/** An {@link java.io.IOException IOException} occurred during request or downloading image */
	IO_ERROR,
	
	/** Out of memory error occurred during decoding image */
	OUT_OF_MEMORY,
	
	/** Unknown error occurred during image loading */
	UNKNOWN
}
