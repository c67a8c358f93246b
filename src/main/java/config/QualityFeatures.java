package config;

/**
 * Build-time quality switches; only one flag of each group is expected to be true.
 */
public interface QualityFeatures
{
	/**
	 * 		RENDER_2D: enable 2D rendering		
	 * 		RENDER_3D:		enable 3D rendering
	 * 		TEXTURE_SIZES_LOW:		use 128x128 textures
	 * 		TEXTURE_SIZES_MEDIUM:		use 256x256 textures
	 * 		TEXTURE_SIZES_HIGH:		use 512x512 textures
	 */    
	public static final boolean RENDER_2D = false;
	public static final boolean RENDER_3D = true;
    public static final boolean IMAGE_QUALITY_ULTRALOW = false; // (PSP, Mobile),
    public static final boolean IMAGE_QUALITY_HIGH = true; // (PC/Mac),
    // simple variable to trigger the loading of the different sets in mobile
    // versions

    public static final boolean IMAGE_QUALITY_LOW = false;
    
    public static final boolean IMAGE_QUALITY_MEDIUM = false;
    
    public static final boolean MODEL_QUALITY_HIGH = true;
    
    public static final boolean MODEL_QUALITY_LOW = false;
    
    public static final boolean MODEL_QUALITY_MEDIUM = false;
    
    // this is used to load higher quality images, as well as XL fonts
    public static final int IMAGE_QUALITIES_ULTRALOW = 3;	//use 64x64 textures

    /**
     * A higher index means lower quality; 0 is the highest.
     */
    public static final int  IMAGE_QUALITIES_LOW = 2;
    	//use 128x128 textures
    
    public static final int IMAGE_QUALITIES_MEDIUM = 1;
    	//use 256x256 textures
    
    public static final int IMAGE_QUALITIES_HIGH = 0;
    	//use 512x512 textures
    
    public static final int IMAGE_QUALITY = IMAGE_QUALITIES_HIGH;
    
    
    public static final int  MODEL_QUALITIES_LOW = 2;
	
	public static final int MODEL_QUALITIES_MEDIUM = 1;
	
	public static final int MODEL_QUALITIES_HIGH = 0;
    
	public static final int MODEL_QUALITY = MODEL_QUALITIES_HIGH;

    
    // this chooses an image for the quality
    
    public static final int TEXTURE_QUALITY_PSP = 1;
    	//use 16x crunch psp textures, special for psp

    public static final int TEXTURE_QUALITY_HIGH = 3;
    	//use lzma compressed psp textures (psp tex0000 files), optimized for iPhone AND psp - use mobile images
    
    public static final int TEXTURE_QUALITY_MEDIUM = 2;
    	//use hmobile uncompressed images (jpg(, including _mobile set), medium quality, great size), for psp an 4x4 image is used
    
    public static final int TEXTURE_QUALITY_IPHONE = 0;
    
    public static final int TEXTURE_QUALITY_ULTRA = 4;
    
    /**
     * With TEXTURE_QUALITY_MEDIUM selected, the value is 2.
     */
    public static final int TEXTURE_QUALITY = TEXTURE_QUALITY_MEDIUM;
	
	
    public static final int TEXTURE_SIZES_LOW = 0;
    
    public static final int TEXTURE_SIZES_MEDIUM = 1;
    
    public static final int TEXTURE_SIZES_HIGH = 2;
	
	//this sets the valid size for textures, if set to medium we use 256x256 textures only
	/**
	 * 		TEXTURE_SIZE  : 0 for 128x128 textures, 1 for 256x256, 2 for 512x512 and so on 
	 */
	public static final int TEXTURE_SIZE = IMAGE_QUALITIES_MEDIUM;

    // font size: extra large for better readability on slow devices
    public static final int FONT_SIZE_XL = 1;

    // font size: extra-extra large :D
    public static final int FONT_SIZE_XXL = 0;

    // font size: regular
    public static final int FONT_SIZE = 0;
}
