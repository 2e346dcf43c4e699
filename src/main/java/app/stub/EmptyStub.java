package app.stub;

/**
 * 空占位类
 */
public class EmptyStub {
}
