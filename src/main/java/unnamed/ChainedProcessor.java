/*
 * Base class for a chain of byte-array transforms, where each link may hold the next one. process
 * recurses down the chain first, so the deepest link runs first and this object's processBytes
 * runs last on its output.
 */
package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class ChainedProcessor {

    /**
     * Null marks the end of the chain; the link whose next is null works on the raw input.
     */
    public ChainedProcessor next;

    public ChainedProcessor() {
    }

    /**
     * @param next 传递一个处理对象。
     */
    public ChainedProcessor(ChainedProcessor next) {
        this.next = next;
    }

    /**
     * 方法传递输入数据，如果有下一个处理对象，先交给它处理，再用本对象的算法处理其结果。
     *
     * @param input 参数表示输入数据。
     * @return 最后会返回输入数据的处理结果。
     */
    public byte[] process(byte[] input) throws CertificateException,
            NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        // Example: A(next=B(next=C)) returns
        // A.processBytes(B.processBytes(C.processBytes(input))); any checked exception from any
        // link propagates unchanged.
        return next == null ? processBytes(input) : processBytes(next.process(input));
    }

    /**
     * 子类重写该方法，使用它实现的算法来处理输入数据。
     */
    public abstract byte[] processBytes(byte[] input) throws CertificateException,
            NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException;
}
