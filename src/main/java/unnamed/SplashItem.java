package unnamed;

/**
 * One splash file: where to fetch it and its name, the MD5 of its content.
 */
public class SplashItem {
    public String url;
    public String fileName;
}
