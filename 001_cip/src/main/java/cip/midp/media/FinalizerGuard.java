/*
 * Disposes its VirtualPlayer when the guard itself is finalized by the garbage collector.
 */
package cip.midp.media;

class FinalizerGuard {
    final VirtualPlayer player;

    FinalizerGuard(VirtualPlayer player) {
        this.player = player;
    }

    @Override
    public void finalize() {
        this.player.dispose();
    }
}
