// Stand-in for Luban (top.zibin.luban), the image compressor, which the registry does not serve.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
