// Stand-in for the login/pay SDK's login result; MainActivity reads none of its members.
package com.peldevik.sdk;

public class LoginResult {
}
