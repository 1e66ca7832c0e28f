// Stand-in for an anet statistic observer type (anet.channel.statist.b, a shortened name kept as
// StatForwarder names it): only passed through.
package anet.channel.statist;

public interface b {
}
