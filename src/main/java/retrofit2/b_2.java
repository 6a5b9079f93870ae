package retrofit2;

/**
 * Runnable that delivers a stored payload with a callback to one of two static methods on the
 * executor callback call. Kind 0 casts the payload to Response and calls b. Every other kind casts
 * it to Throwable and calls a.
 */
public final class b_2 implements Runnable {
    public final int a;
    public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 b;
    public final Callback c;
    public final Object d;

    public b_2(DefaultCallAdapterFactory$ExecutorCallbackCall$1 executorCall, Callback callback, Object payload, int kind) {
        this.a = kind;
        this.b = executorCall;
        this.c = callback;
        this.d = payload;
    }

    @Override
    public final void run() {
        // A payload whose type does not match the kind, such as a Response with kind 1, throws
        // ClassCastException inside run().
        switch (this.a) {
            case 0 -> DefaultCallAdapterFactory$ExecutorCallbackCall$1.b(this.b, this.c, (Response) this.d);
            default -> DefaultCallAdapterFactory$ExecutorCallbackCall$1.a(this.b, this.c, (Throwable) this.d);
        }
    }
}
