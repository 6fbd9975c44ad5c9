package eb.tresos.xpathasc.functional;

/**
 * Functional interface similar to {@link java.util.function.BiConsumer}, but let's throw exception.
 */
@FunctionalInterface
public interface BiConsumerThrowing<T, U, E extends Exception> {
    
    /**
     * Lets a lambda throw the checked exception E out of accept.
     */
    void accept(T t, U u) throws E;

}
