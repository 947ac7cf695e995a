// Stand-in for the Facebook SDK's GraphResponse: the answer to a stand-in GraphRequest.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
