// Stand-in for the anetwork SDK's response statistics (anetwork.channel.statist.StatisticData):
// a plain record; connectionType names the transport ("http", "https", ...).
package anetwork.channel.statist;

public class StatisticData {
    public String connectionType;

    @Override
    public String toString() {
        return "StatisticData{connectionType=" + connectionType + "}";
    }
}
