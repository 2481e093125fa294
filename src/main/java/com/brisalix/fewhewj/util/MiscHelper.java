/*
 * Stateless helpers with no fields: three methods compare successive wall-clock reads, three throw
 * a checked Exception wrapped in a RuntimeException, three static methods print a fixed greeting,
 * and one runs an empty ten-step loop.
 */
package com.brisalix.fewhewj.util;

public class MiscHelper {

    public void checkClockSkew() {
        // Each comparison reads the clock again, so the equality test uses a third reading rather
        // than the second. A wall clock set back between reads sends control into the first
        // branch.
        final long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void throwWrappedFailure() {
        try {
            // The caught Exception becomes the cause of the RuntimeException, so its message
            // "Failed" survives in the stack trace.
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The String[] argument is never read, so any array or null gives the same output.
     */
    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    public void raiseWrappedError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void detectTimeReversal() {
        final long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHelloAgain(String[] args) {
        System.out.println("Hello");
    }

    public void compareClockTicks() {
        final long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void spinLoopTen() {
        // The body is empty, so the ten iterations change no state.
        for (int i = 0; i < 10; i++) {
            // spin
        }
    }
}
