package netapi;

/** What followed a request (redirects, retries), as the network library reports it. */
public class FollowUpInfo {
}
