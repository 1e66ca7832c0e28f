// Stand-in for an anet statistic listener type (anet.channel.statist.a_2, a shortened name kept as
// StatForwarder names it): only passed through.
package anet.channel.statist;

public interface a_2 {
}
