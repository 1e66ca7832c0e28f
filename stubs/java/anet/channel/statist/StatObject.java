// Stand-in for the anet network SDK's statistic base type (anet.channel.statist.StatObject).
package anet.channel.statist;

public class StatObject {
}
