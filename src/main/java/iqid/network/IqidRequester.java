package iqid.network;

public class IqidRequester {
}
