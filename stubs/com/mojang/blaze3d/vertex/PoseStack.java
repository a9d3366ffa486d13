// 대역(stand-in): Minecraft 1.20.1
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
