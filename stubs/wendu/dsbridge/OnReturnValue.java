// Stand-in for DSBridge's wendu.dsbridge.OnReturnValue (not served by a registry): receives what the page function
// named in DWebView.callHandler returned.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
