/*
 * Serves as a Ticker's synchronization monitor and holds nothing but a reference to its ticker.
 */
package javax.microedition.lcdui;

class TickerLock {
    
    final Ticker ticker;
    
    TickerLock(Ticker ticker) {
        this.ticker = ticker;
    }
}
