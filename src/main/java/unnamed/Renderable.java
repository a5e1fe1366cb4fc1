/*
 * Marker interface that only extends RegionUpdater and adds no members.
 */
package unnamed;

import com.pelbelor.bc.RegionUpdater;

public interface Renderable extends RegionUpdater
{
}
