package render3d.collisiondetection;

import core.Point3D;

public class CD3 {
    
    /**
     * Slab test in 22.10 fixed point: t is scaled by 1024, so t of 1024 means one full direction
     * length from origin.
     */
    public static final boolean testRayAABB(Point3D origin, Point3D direction, Point3D min, Point3D max, Point3D hit) {
        int tmin = 0;
        int tmax = Integer.MAX_VALUE;

        int ox = origin.x;
        int oy = origin.y;
        int oz = origin.z;
        int dx = direction.x;
        // Check X slab
        int boxMinX = min.x;
        int boxMaxX = max.x;
        // A squared component under 10 means a component of magnitude 3 or less, which is treated
        // as parallel to skip a near-zero divide.
        if (dx*dx < 10) {
            // Ray is parallel to slab, no hit if origin not within slab
            if (ox < boxMinX || ox > boxMaxX) return false;
        } else {
            // Compute intersection t value of ray with near and far plane of slab
            int t1 = ((boxMinX - ox) << 10) / dx;
            int t2 = ((boxMaxX - ox) << 10) / dx;
            // Make sure t2 is intersection with near plane
            if (t1 <= t2) {
                int tmp = t2;
                t2 = t1;
                t1 = tmp;
            }

            // Only the X slab seeds the interval, so a near plane behind the origin leaves tmin at
            // 0 and the hit starts at the origin.
            if (t2>0) { tmin = t2; }
            if (t1<Integer.MAX_VALUE) { tmax = t1; }
            // Exit with no collision as soon as slab intersection becomes empty
            if (tmin > tmax) return false;
        }
        int dy = direction.y;
        // Check Y slab
        int boxMinY = min.y;
        int boxMaxY = max.y;
        if (dy*dy < 10) {
            // Ray is parallel to slab. No hit if origin not within slab
            if (oy < min.y || oy > max.y) return false;
        } else {
            // Compute intersection t value of ray with near and far plane of slab
            int t1 = ((boxMinY - oy) << 10) / dy;
            int t2 = ((boxMaxY - oy) << 10) / dy;
            // Make sure t2 is intersection with near plane

            if (t1 <= t2) {
                int tmp = t2;
                t2 = t1;
                t1 = tmp;
            }

            // Later slabs narrow the interval; keeping the largest near t and smallest far t makes
            // their intersection.
            if (t2 > tmin) { tmin = t2; }
            if (t1 < tmax) { tmax = t1; }

            // Exit with no collision as soon as slab intersection becomes empty
            if (tmin > tmax) return false;
        }
        int dz = direction.z;
        // Check Z slab
        int boxMinZ = min.z;
        int boxMaxZ = max.z;
        if (dz*dz < 10) {
            // Ray is parallel to slab. No hit if origin not within slab
            if (oz < min.z || oz > max.z) return false;
        } else {
            // Compute intersection t value of ray with near and far plane of slab
            int t1 = ((boxMinZ - oz) << 10) / dz;
            int t2 = ((boxMaxZ - oz) << 10) / dz;
            // Make sure t2 is intersection with near plane

            if (t1 <= t2) {
                int tmp = t2;
                t2 = t1;
                t1 = tmp;
            }

            if (t2 > tmin) { tmin = t2; }
            if (t1 < tmax) { tmax = t1; }

            // Exit with no collision as soon as slab intersection becomes empty
            if (tmin > tmax) return false;
        }
        // Ray intersects all 3 slabs. Store the intersection point at tmin
        if (hit != null) {
            // Shifting right by 10 undoes the 1024 scale on tmin, giving the entry point in the
            // inputs' own units.
            hit.set(ox + ((dx * tmin) >> 10), oy + ((dy * tmin)>>10), oz + ((dz * tmin)>>10));
        }
        return true;
    }

    /**
     * Returns only whether a hit exists, not where; the origin inside the sphere counts as a hit.
     */
    public static final boolean testRaySphere(Point3D origin, Point3D direction, Point3D center, int radius) {
        boolean isIntersecting;

        long dx = origin.x - center.x;
        long dy = origin.y - center.y;
        long dz = origin.z - center.z;
        // The squared distance is scaled down by 1024 before radius is subtracted, so radius is
        // compared against that scaled value rather than squared.
        long c = ((dx*dx+dy*dy+dz*dz)>>10) - radius;

        if (c<=0) // rayOrigin is inside the sphere
            isIntersecting = true;
        else {
            long dxDir = direction.x;
            long dyDir = direction.y;
            long dzDir = direction.z;
            // Dot of origin offset and direction, scaled by 1024; positive means the ray heads
            // away from the center.
            long b = ((dx*dxDir+dy*dyDir+dz*dzDir)>>10);
            if (!(b<=0)) // ray points away from the sphere so no intersection with the ray
                isIntersecting = false;
            else {
                // Quadratic discriminant with both terms kept in the same 1024-scaled form as c.
                long discriminant = ((b*b)>>10) - c;
                if (discriminant<0) //no real solution, ray misses the sphere
                    isIntersecting = false;
                else
                    isIntersecting = true;
            }
        }


        return isIntersecting;

    }
}
