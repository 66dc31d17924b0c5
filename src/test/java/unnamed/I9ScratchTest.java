package unnamed;

import org.junit.Before;

public class I9ScratchTest extends LottieViewHelperTest {
    @Before
    public void reg() {
        ServiceRegistry.register(LottieOperator.class, "LottieServiceImpl", LottieViewHelper.class, 2900, true);
    }
}
