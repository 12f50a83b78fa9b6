// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the type of the second argument of
// GraphRequest.GraphJSONObjectCallback, which Popcorn's BaseFacebookActivity does not read.
package com.facebook;

public class GraphResponse {
}
