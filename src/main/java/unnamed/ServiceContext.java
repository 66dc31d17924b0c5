package unnamed;

/**
 * Service context: the nav service is the app host, which carries the app's config.
 */
public class ServiceContext extends AppModule {
    public PageHost getNavService() {
        return mAppContext;
    }
}
