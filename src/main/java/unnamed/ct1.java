package unnamed;

/** A sink that writes through its buffer. */
public interface ct1 {
    bt1 a();
}
